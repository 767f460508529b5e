/*
 * Shows a static about screen: it places the about layout under the base toolbar, adds a back
 * button and sets the title.
 */
package com.nordetro.ui.activity

import android.os.Bundle
import com.nordetro.R
import com.nordetro.ui.activity.base.BaseActivity

class AboutActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(R.layout.activity_about)
        addTitleBackButton()
        title = "关于"

    }
}
