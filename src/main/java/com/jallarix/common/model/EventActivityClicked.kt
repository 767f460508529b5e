/*
 * Class with no members, so an instance carries only its type.
 */
package com.jallarix.common.model

class EventActivityClicked
