package com.torrivo.lavasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.torrivo.lavasa.Models.RFElementModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The training template and certificate template forms of the stand-in server's seed render with
 * RFBuilder, the certificate one with the prefill the certificate format screen builds.
 */
@RunWith(RobolectricTestRunner.class)
public class SeedFormsTest {

    private static JSONObject document(String id) throws Exception {
        JSONArray docs = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8))
                .getJSONArray("documents");
        for (int i = 0; i < docs.length(); i++)
            if (id.equals(docs.getJSONObject(i).optString("_id"))) return docs.getJSONObject(i);
        throw new AssertionError(id);
    }

    @Test
    public void trainingTemplateRendersEveryField() throws Exception {
        FormHost host = new FormHost().render(document("tt-n-part46").getJSONObject("rFFSchema"),
                new JSONObject("{\"data\":{},\"error\":{}}"));
        assertEquals(0, host.parseErrors.size());
        assertEquals(4, host.fields().size());
        for (RFElementModel field : host.fields()) assertNotNull(field.getId(), host.element(field.getId()).getView().getParent());
        // The topic's default is shown and reported; date and signature are still missing.
        assertEquals("MSHA Part 46 New Miner", new JSONObject(host.builder.getFormResponse()).getJSONObject("data")
                .getString("part46_training_page0_section0_topic0"));
        assertFalse(host.builder.areAllMandatoryFieldsFiled());
    }

    @Test
    public void certificateTemplateTakesTheFormatScreensPrefill() throws Exception {
        JSONObject trainee = new JSONObject().put("5000-23_form_new_page0_task1_student_name0", "Ava Green")
                .put("5000-23_form_new_page0_task1_student_initial3", "AG")
                .put("5000-23_form_new_page0_section0_serial_number0", "E-104");
        long from = new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2024-03-04").getTime();
        JSONObject data = new JSONObject()
                .put("5000-23_form_new_page0_task1_instructor_initial2", "DB")
                .put("5000-23_form_new_page0_task1", new JSONArray().put(trainee))
                .put("5000-23_form_new_page0_signature1_location_of_Training", "M12, \nNorth Pit")
                .put("5000-23_form_new_page0_signature1_date_of_training_requirements", RFUtils.convertTimeStampToOffset(from))
                .put("5000-23_form_new_page0_task1_task1", "Forklift Operator")
                .put("5000-23_form_new_page0_section0_check_type_of_approved_training_received_new_task2",
                        new JSONObject().put("0", "New Task (specify below)"));
        FormHost host = new FormHost().render(document("ctpl-5000-23").getJSONObject("rFFJson"),
                new JSONObject().put("data", data).put("error", new JSONObject()));
        assertEquals(0, host.parseErrors.size());
        assertEquals("Forklift Operator", ((EditText) host.element("5000-23_form_new_page0_task1_task1").getView()
                .findViewById(R.id.etTextSingleLine)).getText().toString());

        // Signatures are required: not complete yet; the response keeps the trainees as an array.
        assertFalse(host.builder.areAllMandatoryFieldsFiled());
        JSONObject response = new JSONObject(host.builder.getFormResponse());
        assertEquals("Ava Green", response.getJSONObject("data").getJSONArray("5000-23_form_new_page0_task1")
                .getJSONObject(0).getString("5000-23_form_new_page0_task1_student_name0"));
        assertTrue(response.getJSONObject("error").has("5000-23_form_new_page0_signature1_signature0"));
        assertEquals(from, RFUtils.convertUtcToDate(response.getJSONObject("data")
                .getString("5000-23_form_new_page0_signature1_date_of_training_requirements")).getTime());

        FormHost dc3 = new FormHost().render(document("ctpl-dc3").getJSONObject("rFFJson"), null);
        assertEquals(5, dc3.fields().size());
    }
}
