/*
 * Builds a nested form section as a view. Each field model in an RFSectionModel becomes a field
 * view: a class registered in the controller's RFRegister for that type is used if one exists,
 * otherwise a built-in type table is used, and the view is stored by field id. After the views
 * exist, fields with an onValueChange script have that script run in a short-lived WebView against
 * the section's response data. Any behaviour the script returns is applied to the field or to the
 * whole section through RFBehaviourApplier. refreshFields repeats this for a new section model on
 * the main thread and pushes each new field model into the matching view.
 */
package com.torrivo.lavasa.ParseAndRender.dynamicSections

import android.content.Context
import android.util.ArrayMap
import android.util.Log
import android.view.LayoutInflater
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.torrivo.lavasa.R
import com.torrivo.lavasa.Controller.RFController
import com.torrivo.lavasa.Exceptions.RFCustomViewException
import com.torrivo.lavasa.Models.RFBaseModel
import com.torrivo.lavasa.Models.RFElementModel
import com.torrivo.lavasa.Models.RFResult
import com.torrivo.lavasa.Models.RFSectionModel
import com.torrivo.lavasa.ParseAndRender.RFBehaviourApplier
import com.torrivo.lavasa.ParseAndRender.RFRegister
import com.torrivo.lavasa.Validations.ValidationListener
import com.torrivo.lavasa.Views.RFBaseElement
import com.torrivo.lavasa.Views.RFCreditCard
import com.torrivo.lavasa.Views.RFDatePicker
import com.torrivo.lavasa.Views.RFEditText
import com.torrivo.lavasa.Views.RFEmail
import com.torrivo.lavasa.Views.RFLocation
import com.torrivo.lavasa.Views.RFNumberDecimal
import com.torrivo.lavasa.Views.RFPassword
import com.torrivo.lavasa.Views.RFPdfView
import com.torrivo.lavasa.Views.RFPhone
import com.torrivo.lavasa.Views.RFQuiz
import com.torrivo.lavasa.Views.RFStaticText
import com.torrivo.lavasa.Views.RFTextBox
import com.torrivo.lavasa.Views.RFTextView
import com.torrivo.lavasa.Views.RFTimePicker
import com.torrivo.lavasa.Views.RFUrlField
import com.torrivo.lavasa.Views.deficiencyView.RFDeficiencyView
import com.torrivo.lavasa.Views.dynamicFields.date.RFDynamicDatePicker
import com.torrivo.lavasa.Views.dynamicFields.longText.RFDynamicTextBox
import com.torrivo.lavasa.Views.dynamicFields.number.RFDynamicNumberDecimal
import com.torrivo.lavasa.Views.dynamicFields.shortText.RFDynamicEditText
import com.torrivo.lavasa.Views.dynamicFields.time.RFDynamicTimePicker
import com.torrivo.lavasa.Views.imagePicker.RFCaptureImage
import com.torrivo.lavasa.Views.multichoice.RFMultiSelect
import com.torrivo.lavasa.Views.multichoice.RFMultiSelectList
import com.torrivo.lavasa.Views.multichoice.RFSingleSelect
import com.torrivo.lavasa.Views.multichoice.RFSingleSelectList
import com.torrivo.lavasa.Views.multichoice.RFSingleSelectRating
import com.torrivo.lavasa.Views.signature.RFSignature
import com.torrivo.lavasa.Views.staticImage.RFStaticImage

import java.lang.reflect.InvocationTargetException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * Takes the controller for its context and register, and hands the section model to the base
 * element as this view's own model.
 */
class RFSubSection(controller: RFController, sectionModel: RFSectionModel) :
    RFBaseElement(controller.context, sectionModel) {
    var sectionModel: RFSectionModel
    private val mRegister: RFRegister
    private val context: Context
    /**
     * Field views keyed by field id. It is declared before init, so the map already exists when
     * loadFields fills it from the constructor. A second field with the same id replaces the first
     * view.
     */
    private val elements = ArrayMap<String, RFBaseElement?>()
    /**
     * Main-dispatcher scope, so refresh work, which creates WebViews, runs on the UI thread as
     * Android requires for WebView.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main)

    init {
        // These three assignments must come before setupFields, which reads the register, the
        // context and the section model.
        this.sectionModel = sectionModel
        mRegister = controller.register
        context = controller.context


        val view = LayoutInflater.from(controller.context).inflate(R.layout.layout_subsection, null)
        setUp(view)
        view.setBackground(context.getDrawable(R.drawable.subsection_bg))
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException. It
        // becomes the container the field views go into.
        fieldsContainer = view as LinearLayout
        setupFields()
    }

    /**
     * Runs once from the constructor: it builds every view first, then runs the onValueChange
     * scripts, so behaviours act on views that already exist.
     */
    private fun setupFields() {
        loadFields()
        val modified = applyValidation(sectionModel)
        val modifiedIds = modified.map { it.id }
    }

    /**
     * Fills elements from sectionModel.fields in list order. A type with no registered class and
     * no matching branch gets no entry, so later lookups for that id return null.
     */
    private fun loadFields() {
        Log.d(TAG, "Loading fields")
        val fields = sectionModel.fields
        Log.d(TAG,"field Input: ${fields.lastOrNull()?.getJsonArrayData()}" )
        for (field in fields) {

            //dynamic fields get their own view classes
            val isDynamic = field.dyanmic
            val type = field.type
            val name = field.id
            //fixed background colour for every field
            field.style.setBackgroundColor("(249,249,251)")
            // The register is checked first, so a registered class overrides a built-in view with
            // the same type name.
            if (mRegister.checkForRegisteredElement(type)) {
                val custom = mRegister.getViewClass(type)
                val instance = createInstanceOfCustomClass(custom, field)
                elements[name] = instance
            } else {
                // Dynamic fields support only textBox, number, date, text and time. Any other
                // dynamic type gets no view.
                if (isDynamic) {
                    when (type) {
                        "textBox" -> elements[name] =
                            RFDynamicTextBox(context, field)
                        "number" -> elements[name] =
                            RFDynamicNumberDecimal(context, field)
                        "date" -> elements[name] =
                            RFDynamicDatePicker(context, field)
                        "text" -> elements[name] =
                            RFDynamicEditText(context, field)
                        "time" -> elements[name] =
                            RFDynamicTimePicker(context, field)
                    }
                } else {
                    // multiSelectionList and userList share one view class, and sectionTitle uses
                    // the same editable view as text.
                    when (type) {
                        "multiSelectionList", "userList" -> elements[name] =
                            RFMultiSelectList(context, field)
                        "textBox" -> elements[name] = RFTextBox(context, field)
                        "deficiency" -> elements[name] =
                            RFDeficiencyView(context, field)
                        "number" -> elements[name] = RFNumberDecimal(context, field)
                        "singleSelection" -> elements[name] =
                            RFSingleSelect(context, field)
                        "creditCard" -> elements[name] = RFCreditCard(context, field)
                        "singleSelectionList" -> elements[name] =
                            RFSingleSelectList(context, field)
                        "rating" -> elements[name] = RFSingleSelectRating(context, field)
                        "gps" -> elements[name] = RFLocation(context, field)
                        "pdf" -> elements[name] = RFPdfView(context, field)
                        "url" -> elements[name] = RFUrlField(context, field)
                        "date" -> elements[name] = RFDatePicker(context, field)
                        "quiz" -> elements[name] = RFQuiz(context, field)
                        "text" -> elements[name] = RFEditText(context, field)
                        "time" -> elements[name] = RFTimePicker(context, field)
                        "email" -> elements[name] = RFEmail(context, field)
                        "label" -> elements[name] = RFStaticText(context, field)
                        "phone" -> elements[name] = RFPhone(context, field)
                        "title" -> elements[name] = RFTextView(context, field)
                        "sectionTitle" -> elements[name] = RFEditText(context, field)
                        "multiSelection" -> elements[name] =
                            RFMultiSelect(context, field)
                        "staticImage" -> elements[name] =
                            RFStaticImage(context, field)
                        "signature" -> elements[name] = RFSignature(context, field)
                        "password" -> elements[name] = RFPassword(context, field)
                        "imagePicker" -> elements[name] =
                            RFCaptureImage(context, field)
                    }
                }
            }
        }
    }

    /**
     * For each field with a value and an onValueChange script, runs that script and applies the
     * behaviour it returns. The scripts finish through WebView callbacks, so modified is
     * reassigned inside the listener rather than by the loop itself.
     */
    private fun applyValidation(section: RFSectionModel): List<RFBaseModel> {
        var modified: List<RFBaseModel> = ArrayList()
        val fields = section.fields
        for (field in fields) {
            if (field.value != null) {
                if (field.validation != null) {


                    val onValueChange = field.validation.onValueChange
                    if (onValueChange != null) {
                        // Only the first map entry is used. Its key names the JavaScript function
                        // to call, and its value is the script source that defines it.
                        val function = onValueChange.entries.iterator().next()
                        val key = function.key
                        val value = function.value

                        Log.d(TAG, "applyValidation for field " + field.id)
                        // Whether the form's additional input is null decides between the
                        // one-argument and two-argument call in executeJavaScript.
                        executeJavaScript(key,value,sectionModel.responseData,section.page.form.validation.getAdditionInput(),  object : ValidationListener {
                            override fun onValidated(result: String?) {
                                if (result == null || result.isBlank()) {
                                    return
                                }
                                try {
                                    val jsonObject: JSONObject
                                    // A result that is not a JSON object, such as a quoted string
                                    // or the text null, makes this throw JSONException, which the
                                    // catch below prints.
                                    jsonObject = JSONObject(result)
                                    if (!jsonObject.isNull("behaviour")) {

                                        val value = jsonObject["behaviour"].toString()
                                        // A behaviour that is itself a JSON object applies across
                                        // the section; any other value applies to this field
                                        // alone. For example, {"behaviour":"abc"} goes to
                                        // applyBehaviour, while {"behaviour":{"f2":"abc"}} goes to
                                        // applyBehaviourToSubSection.
                                        if (isJson(value)) {
                                            val dataNew: JSONObject = JSONObject(value)
                                            modified = RFBehaviourApplier().applyBehaviourToSubSection(dataNew, section)
                                        } else {
                                            modified = RFBehaviourApplier().applyBehaviour(value, field)


                                        }
                                        Log.d(TAG,"applyValidation: filed Input: ${sectionModel.fields.last().jsonArrayData}")
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                        })
                    }
                }
            }
        }
        Log.d(TAG, "Returning from applyValidation")
        return modified
    }

    /**
     * Reports whether the text parses as a JSON object. A JSON array or a plain string returns
     * false, and the parse error is printed.
     */
    fun isJson(behaviourValue: String): Boolean {
        try {
            JSONObject(behaviourValue)
        } catch (e: JSONException) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Builds a registered custom view by reflection. It tries constructors in the order (Context,
     * RFElementModel), no-arg, then (Context). The final throw happens only when neither fallback
     * could construct the class.
     */
    private fun createInstanceOfCustomClass(custom: Class<*>, field: RFElementModel): RFBaseElement? {
        var createFlag = false
        try {
            // getDeclaredConstructor throws NoSuchMethodException rather than returning null, so
            // reaching the null check means a constructor was found. setAccessible lets private
            // constructors be used.
            val cons = custom.getDeclaredConstructor(Context::class.java, RFElementModel::class.java)
            cons.setAccessible(true)
            if (cons != null) {
                createFlag = true
                return cons.newInstance(context, field) as RFBaseElement?
            }
        } catch (e: NoSuchMethodException) {
        } catch (e: IllegalAccessException) {
            // A matching constructor that cannot be accessed or fails while running is rethrown
            // wrapped, with no fallback.
            throw RFCustomViewException(e)
        } catch (e: InvocationTargetException) {
            throw RFCustomViewException(e)
        } catch (e: InstantiationException) {
            throw RFCustomViewException(e)
        }
        // Reached only when the first constructor lookup threw NoSuchMethodException.
        if (!createFlag) {
            // fall back to a no-arg constructor, then to a Context-only constructor; throw if neither exists
            try {
                val cons = custom.getDeclaredConstructor()
                cons.setAccessible(true)
                if (cons != null) {
                    createFlag = true
                    // A view made this way receives neither the context nor the field model.
                    return cons.newInstance() as RFBaseElement?
                }
            } catch (ex: NoSuchMethodException) {
                ex.printStackTrace()
            } catch (ex: IllegalAccessException) {
                ex.printStackTrace()
            } catch (ex: InvocationTargetException) {
                ex.printStackTrace()
            } catch (ex: InstantiationException) {
                ex.printStackTrace()
            }
            // Tried after the no-arg attempt fails for any reason, including an exception thrown
            // inside that constructor.
            try {
                val cons = custom.getDeclaredConstructor(Context::class.java)
                cons.setAccessible(true)
                if (cons != null) {
                    createFlag = true
                    return cons.newInstance(context) as RFBaseElement?
                }
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: InstantiationException) {
                e.printStackTrace()
            }
            if (!createFlag)
                throw RFCustomViewException(context.getString(R.string.no_constructor_exception))
        }
        return null
    }

    /**
     * Replaces the model, then on the main thread reruns the validation scripts and hands each
     * field's new model to the view with the same id.
     */
    fun refreshFields(sectionModel: RFSectionModel) {
        this.sectionModel = sectionModel
        uiScope.launch {
            applyValidation(sectionModel)
            // Fields whose id has no view are skipped by the safe calls. Views whose ids no longer
            // appear in the model are left as they were.
            for (i in 0..sectionModel.fields.size-1) {
                val model: RFElementModel = sectionModel.fields.get(i)
                val element = elements.get(model.id)
                // The model is set before refreshView, so the view redraws from the new data.
                element?.setmModel(model)
                element?.refreshView()
            }
        }
    }

    // runs the validation script in a WebView and hands its result to the listener
    private fun executeJavaScript(methodName: String, function: String?, responseJson: JSONObject, additionInfo: JSONObject?, listener: ValidationListener) {
        // A new WebView is created for each script and destroyed once its result has been handed
        // on.
        val webView = WebView(context)
        // The script source sits inline in the page, so its functions are defined globally before
        // onPageFinished calls one of them.
        val data = "<html><script>\n" +
                function + "\n" +
                "</script>\n" +
                "<body>Running validation</body></html>"
        webView.settings.javaScriptEnabled = true
        webView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "")

        // The call has to wait for onPageFinished, because the function exists only after the
        // page's script has run.
        webView.setWebViewClient(object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                // The JSON objects are inserted as JavaScript literals and stringified in the
                // page, so the function receives JSON text. For methodName check and responseJson
                // {"a":1}, the command is check(JSON.stringify({"a":1})); with additionInfo
                // {"b":2}, it is check(JSON.stringify({"a":1}),JSON.stringify({"b":2})).
                val command: String = "${methodName}("+"JSON.stringify($responseJson)"+")"
                val commandWithInput: String = "${methodName}("+"JSON.stringify($responseJson)"+","+"JSON.stringify($additionInfo)"+")"
                if (additionInfo == null) {
                    webView.evaluateJavascript(command, object : ValueCallback<String> {
                        override fun onReceiveValue(s: String?) {
                            // The callback receives the script's return value serialized as JSON,
                            // and the WebView is destroyed only after the listener has run.
                            listener.onValidated(s)
                            webView.destroy()
                        }
                    })
                } else {
                    webView.evaluateJavascript(commandWithInput, object : ValueCallback<String> {
                        override fun onReceiveValue(s: String?) {
                            listener.onValidated(s)
                            webView.destroy()
                        }
                    })
                }

            }
        })
    }

    companion object {
        /**
         * Log tag taken from the class's simple name.
         */
        internal val TAG = RFSubSection::class.java.getSimpleName()
    }

    /**
     * The section holds no value of its own, because its child views hold the field data, so
     * setting data or errors does nothing here.
     */
    override fun setData(data: RFResult?) {

    }

    override fun setError(error: String?) {

    }

    /**
     * Always null, since the section has no result of its own.
     */
    override fun getData(): RFResult? {
return null
    }
}
