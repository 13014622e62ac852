package com.torrivo.lavasa.ParseAndRender.dynamicSections

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torrivo.lavasa.IntentResultSingleton
import com.torrivo.lavasa.Models.InputOptions
import com.torrivo.lavasa.Models.RFSectionModel
import com.torrivo.lavasa.RFUtils
import org.json.JSONObject

/**
 * Utility to open Dynamic section and receive saved section json.
 */
object DynamicSectionUtils {
    /**
     * Slot in IntentResultSingleton used both for the outgoing DynamicSection and for the returned
     * section json.
     */
    const val DYNAMIC_SECTION_REQ = 150
    const val DYNAMIC_SECTION_INTENT_FILTER = "dynamicIntentFilter"

    /**
     * Opens a dynamic section page that can be used to add a new section to the group field.
     * The saved section data is passed to listener.onDataSaved().
     * In case a section needs to be edited, use editSection() method.
     */
    fun addNewSection(ctx: Context, dynamicSectionModel: DynamicSection, listener: DynamicSectionListener) {
        // Keyboard is hidden only when adding; editSection leaves it as is.
        RFUtils.hideKeyboard(ctx)
        // Receives the result broadcast sent when the dynamic section page finishes
        val dataReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Unregistered before anything else, so each receiver handles exactly one
                // broadcast.
                LocalBroadcastManager.getInstance(ctx).unregisterReceiver(this)
                if (intent != null) {
                    @Suppress("UNCHECKED_CAST")
                    val instance = IntentResultSingleton.getInstance() as IntentResultSingleton<JSONObject>
                    val data: JSONObject? = instance.getData(DYNAMIC_SECTION_REQ)
                    if (data != null) {
                        listener.onDataSaved(data)
                    }
                    // Called whether or not data came back.
                    instance.destroy()
                }
            }
        }
        // Registered before the activity starts, so a result broadcast sent at any point after
        // launch has a receiver.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(
            dataReceiver, IntentFilter(DYNAMIC_SECTION_INTENT_FILTER)
        )
        val intent = Intent(ctx, RFDynamicSectionActivity::class.java)
        @Suppress("UNCHECKED_CAST")
        val instance = IntentResultSingleton.getInstance() as IntentResultSingleton<DynamicSection>
        // The model travels through the singleton under DYNAMIC_SECTION_REQ, not as an intent
        // extra.
        instance.setData(DYNAMIC_SECTION_REQ, dynamicSectionModel)
        ctx.startActivity(intent)
    }

    /**
     * Opens a dynamic section page to edit a section of the group field.
     * The edited section data is passed to listener.onSectionEdited().
     */
    fun editSection(
        ctx: Context, index: Int,
        dynamicSectionModel: DynamicSection, listener: DynamicSectionListener
    ) {
        // Receives the result broadcast sent when the dynamic section page finishes
        val dataReceiver = object : BroadcastReceiver() {
            // Same flow as addNewSection, but the result goes to onSectionEdited.
            override fun onReceive(context: Context?, intent: Intent?) {
                LocalBroadcastManager.getInstance(ctx).unregisterReceiver(this)
                if (intent != null) {
                    @Suppress("UNCHECKED_CAST")
                    val instance = IntentResultSingleton.getInstance() as IntentResultSingleton<JSONObject>
                    val data: JSONObject? = instance.getData(DYNAMIC_SECTION_REQ)
                    if (data != null) {
                        listener.onSectionEdited(data)
                    }
                    instance.destroy()
                }
            }
        }
        LocalBroadcastManager.getInstance(ctx).registerReceiver(
            dataReceiver, IntentFilter(DYNAMIC_SECTION_INTENT_FILTER)
        )
        val intent = Intent(ctx, RFDynamicSectionActivity::class.java)
        @Suppress("UNCHECKED_CAST")
        val instance = IntentResultSingleton.getInstance() as IntentResultSingleton<DynamicSection>
        instance.setData(DYNAMIC_SECTION_REQ, dynamicSectionModel)
        ctx.startActivity(intent)
    }

    /**
     * Both callbacks have empty default bodies, so a listener overrides only the one it needs.
     */
    interface DynamicSectionListener {
        /**
         * Method notified when the data of group has been updated.
         *
         * @param dataJson is the saved-data in the section adding process.
         */
        fun onDataSaved(dataJson: JSONObject) {}

        /**
         * Method notified when a particular section data has been edited and updated.
         *
         * @param dataJson is the saved data in the section editing process.
         */
        fun onSectionEdited(dataJson: JSONObject) {}
    }

    /**
     * Dynamic section model which can be used to call Dynamic section page.
     * Parameter with initial value CAN be used optionally. Others are required.
     */
    data class DynamicSection constructor(
        val sectionName: String? = null,
        val rootSectionModel: RFSectionModel,
        val dataJson: JSONObject? = null,
        val formJson: JSONObject,
        val registeredViews: HashMap<String, Class<*>>,
        val registeredElements: ArrayList<Class<*>>,
        val inputOptions: InputOptions
    ) :
        Cloneable {

        /**
         * @return The copy of current model.
         */
        public override fun clone(): DynamicSection {
            // Shallow copy: the JSON objects, maps, lists, section model and options are shared
            // with the original, not duplicated.
            return super.clone() as DynamicSection
        }
    }
}
