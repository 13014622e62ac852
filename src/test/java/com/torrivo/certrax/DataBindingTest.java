package com.torrivo.certrax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.torrivo.certrax.databinding.ItemCertificateBinding;
import com.torrivo.certrax.databinding.ItemCertificateBindingImpl;
import com.torrivo.core.models.groupBy.EmpCertGroupByCertificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A data-binding layout inflated through DataBindingUtil reaches its generated binding through
 * the mappers, and the binding shows its model. Plain Application until CTApplication compiles.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    @Test
    public void itemCertificateShowsItsModel() {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        ItemCertificateBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.item_certificate, null, false);
        assertTrue(binding instanceof ItemCertificateBindingImpl);

        EmpCertGroupByCertificate certificate = new EmpCertGroupByCertificate();
        certificate.setCertificateName("Forklift operation");
        certificate.setCount(3);
        binding.setModel(certificate);
        binding.executePendingBindings();

        assertEquals("Forklift operation", binding.tvCertificateName.getText().toString());
        assertEquals("3\nCertificate(s)", binding.tvCertifiedCount.getText().toString());
    }
}
