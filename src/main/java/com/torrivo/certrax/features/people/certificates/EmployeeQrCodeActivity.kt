package com.torrivo.certrax.features.people.certificates

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.torrivo.certrax.R
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.lavasa.RFUtils

/**
 * Shows one employee's QR code full size, with the employee's name. Started from the employee
 * certificates screen with the employee id under the "employeeId" extra.
 */
class EmployeeQrCodeActivity : AppCompatActivity() {

    private val viewModel: EmployeeCertificatesViewModel by viewModels {
        CTViewModelFactory { EmployeeCertificatesViewModel(application) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_employee_qr_code)
        val employeeId = intent.getStringExtra(EXTRA_EMPLOYEE_ID)
            ?: throw IllegalArgumentException("Employee ID cannot be null")

        viewModel.employee.observe(this) { employee ->
            title = employee.name
            findViewById<TextView>(R.id.tvEmployeeName).text = employee.name
            // Stored as a data URI, like on the employee certificates screen; only the Base64
            // payload is decoded.
            employee.qrCode?.let {
                findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(
                    RFUtils.getImageFromBase64(it.replace("data:image/png;base64,", "")))
            }
        }
        viewModel.error.observe(this) {
            findViewById<TextView>(R.id.tvEmployeeName).text = it
        }
        viewModel.getEmployeeDetails(employeeId)
    }

    companion object {
        const val EXTRA_EMPLOYEE_ID = "employeeId"
    }
}
