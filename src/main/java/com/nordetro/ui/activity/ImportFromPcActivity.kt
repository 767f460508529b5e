/*
 * Shows a static import-from-PC screen inflated from its layout binding, titled with the
 * import_menu_pc string and given a back button, with no other behaviour.
 */
package com.nordetro.ui.activity

import android.os.Bundle
import com.nordetro.R
import com.nordetro.databinding.ActivityImportFromPcBinding
import com.nordetro.ui.activity.base.NordetroBaseActivity

class ImportFromPcActivity : NordetroBaseActivity() {
    private lateinit var viewBinding: ActivityImportFromPcBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityImportFromPcBinding.inflate(layoutInflater)
        setContentViewWithToolbar(viewBinding.root)
        addTitleBackButton()
        setTitle(getString(R.string.import_menu_pc))
    }
}
