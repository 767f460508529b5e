/*
 * Empty interface that BaseRecyclerView holds as its adapter host.
 */
package com.jallarix.common.ui.view

interface AdapterHost {

}
