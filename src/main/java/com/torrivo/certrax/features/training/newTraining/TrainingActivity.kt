/*
 * Hosts the training screens in a navigation graph whose start destination comes from the
 * TrainingType passed in the intent extras: NEW_TRAINING starts at startTraining and VIEW_TRAINING
 * starts at trainingProgram. The same extras become the arguments of the start destination. The
 * toolbar's up arrow asks the fragment currently shown whether it may go back. Every touch hides
 * the keyboard before the touch is dispatched.
 */
package com.torrivo.certrax.features.training.newTraining

import android.os.Bundle
import android.view.MotionEvent
import androidx.navigation.fragment.NavHostFragment
import com.torrivo.certrax.R
import com.torrivo.certrax.common.base.CTBaseActivity
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.hideKeyBoard

class TrainingActivity : CTBaseActivity() {

    companion object {
        /**
         * Extras key whose value must be a Serializable TrainingType, or startDestination throws
         * while the screen is being created.
         */
        const val BUN_TRAINING_TYPE = "bunTrainingType"
    }

    override fun getViewModel(): CTBaseViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training)
        setupNavFlow()
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        val currentFragment = getCurrentFragment()
        // Returning false when the fragment's shouldBackPress() says no leaves the up press
        // unhandled, so the fragment can stay open.
        return if (currentFragment != null) {
            if (currentFragment.shouldBackPress()) {
                onBackPressed()
                true
            } else false
        } else super.onSupportNavigateUp()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        hideKeyBoard(this)
        return super.dispatchTouchEvent(ev)
    }

    private fun setupNavFlow() {
        // The start destination must be set on the inflated graph before setGraph, because
        // setGraph navigates straight to the start destination.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.trainingHost) as NavHostFragment?
        val navController = navHostFragment?.navController
        val navGraph = navController?.navInflater?.inflate(R.navigation.nav_training)
        navGraph?.setStartDestination(startDestination)

        navGraph?.let { navController.setGraph(it, intent?.extras) }
    }

    private val startDestination: Int
        get() {
            intent?.extras?.let { extras ->
                val trainingType = extras.getSerializable(BUN_TRAINING_TYPE) as TrainingType
                return when (trainingType) {
                    TrainingType.NEW_TRAINING -> R.id.startTraining
                    TrainingType.VIEW_TRAINING -> R.id.trainingProgram
                }
            }

            // Reached only when the intent carries no extras at all.
            throw IllegalArgumentException("Unknown training type")
        }

    enum class TrainingType {
        NEW_TRAINING,
        VIEW_TRAINING
    }

    override fun getCurrentFragment(): CTBaseFragment? {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.trainingHost)
        // The first child of the nav host's fragment manager is taken as the current screen; a
        // fragment that is not a CTBaseFragment gives null.
        val currentFragment = navHostFragment?.childFragmentManager?.fragments?.get(0)
        return if (currentFragment is CTBaseFragment) {
            currentFragment
        } else null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("TrainingActivity.test", "TestFragment put this string here.")
    }
}
