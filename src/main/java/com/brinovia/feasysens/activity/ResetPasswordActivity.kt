/*
 * Lets a user request an email verification code and then reset their password with that code.
 * Each of the two button handlers launches a coroutine in lifecycleScope, reads the input fields,
 * shows the shared progress dialog, calls the user API service and dismisses the dialog in a
 * finally block. After a successful code request, a child coroutine counts down 30 seconds on the
 * verify button's label before enabling it again. A successful reset opens the login screen once
 * its dialog is confirmed, while failures show alert dialogs chosen by exception type.
 */
package com.brinovia.feasysens.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import app.model.ResetRequest
import app.network.RetrofitClient
import app.network.VerifyRequest
import app.resources.ViewIds
import app.ui.dialog.ProgressDialogFragment
import com.brinovia.feasysens.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

class ResetPasswordActivity : AppCompatActivity() {
    /**
     * A single fragment instance, created on first use and shared by both handlers.
     */
    private val progressDialog: ProgressDialogFragment by lazy {
        ProgressDialogFragment()
    }

    /**
     * Seconds left before another code may be requested; each countdown sets it back to 30.
     */
    private var countdown = 30

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)
        }
        toolbar.setNavigationIcon(R.drawable.back)
        // Going back opens the login screen and closes this one rather than relying on the back
        // stack.
        toolbar.setNavigationOnClickListener { LoginActivity.LoginLauncher.start(this); finish() }

        findViewById<Button>(ViewIds.get_verify).setOnClickListener {
            lifecycleScope.launch {
                val email = findViewById<EditText>(ViewIds.email).text.toString()
                // With no email entered, the coroutine ends before any dialog appears, so the tap
                // does nothing.
                if (email.isEmpty()) return@launch
                progressDialog.show(supportFragmentManager, null)
                try {
                    // Disabled before the call so a second tap cannot send another request while
                    // this one is running.
                    findViewById<Button>(ViewIds.get_verify).isEnabled = false
                    // If this call throws, the countdown is never started. If it returns, the
                    // countdown runs alongside the parent coroutine, so the finally block
                    // dismisses the progress dialog without waiting the 30 seconds.
                    RetrofitClient.userApiService.value.verify(VerifyRequest(email))
                    // Keep the button disabled for 30 seconds, showing the remaining time
                    launch {
                        findViewById<Button>(ViewIds.get_verify).isEnabled = false
                        countdown = 30
                        // The label shows 30, 29, ..., 1, each for one second. After the last pass
                        // countdown is 0, but that value is never displayed.
                        repeat(30) {
                            findViewById<Button>(ViewIds.get_verify).text = countdown.toString()
                            delay(1000)
                            countdown--
                        }
                        findViewById<Button>(ViewIds.get_verify).setText(R.string.verify)
                        findViewById<Button>(ViewIds.get_verify).isEnabled = true
                    }
                }catch (e: SocketTimeoutException) {
                    // Enabled again so the user can retry. This catch must stay before the general
                    // Exception catch, which would otherwise take timeouts too.
                    findViewById<Button>(ViewIds.get_verify).isEnabled = true
                    AlertDialog.Builder(this@ResetPasswordActivity)
                        .setTitle(getString(R.string.tips))
                        .setMessage(getString(R.string.timeout))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
                        .show()
                } catch (e: CancellationException) {
                    // The screen is gone: nothing is shown
                    throw e
                } catch (e: Exception) {
                    // Any other failure, HTTP errors included, is reported as an email problem.
                    findViewById<Button>(ViewIds.get_verify).isEnabled = true
                    AlertDialog.Builder(this@ResetPasswordActivity)
                        .setTitle(getString(R.string.tips))
                        .setMessage(getString(R.string.email_error))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
                        .show()
                } finally {
                    // Runs on success, on failure and on cancellation, so the progress dialog
                    // never stays on screen.
                    progressDialog.dismiss(false, false)
                }
            }
        }

        findViewById<Button>(ViewIds.rest_password).setOnClickListener {
            lifecycleScope.launch {
                val email = findViewById<EditText>(ViewIds.email).text.toString()
                val verify = findViewById<EditText>(ViewIds.verify).text.toString()
                // Both the email and the code are required. Unlike the verify button, this button
                // is not disabled during the request.
                if (email.isEmpty() || verify.isEmpty()) return@launch
                progressDialog.show(supportFragmentManager, null)
                try {
                    RetrofitClient.userApiService.value.resetPassword(ResetRequest(email, verify))
                    AlertDialog.Builder(this@ResetPasswordActivity)
                        .setTitle(getString(R.string.tips))
                        .setCancelable(false)
                        .setMessage(getString(R.string.reset_success))
                        .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                            LoginActivity.LoginLauncher.start(this@ResetPasswordActivity)
                            // Only confirming the success dialog leaves this screen.
                            finish()
                            dialog.dismiss()
                        }
                        .show()
                }catch (e: HttpException) {
                    // Only a 400 response (wrong verification code) gets a message
                    AlertDialog.Builder(this@ResetPasswordActivity)
                        .setTitle(getString(R.string.tips))
                        .setCancelable(false)
                        .setMessage(when(e.code()) {
                            // Any other status code still shows the dialog, but with an empty
                            // message. Exceptions that are neither HTTP nor IO errors are not
                            // caught here.
                            400 -> getString(R.string.verification_error)
                            else -> ""
                        })
                        .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()
                } catch (e: IOException) {
                    // No answer at all, such as a lost connection or a timeout
                    AlertDialog.Builder(this@ResetPasswordActivity)
                        .setTitle(getString(R.string.tips))
                        .setCancelable(false)
                        .setMessage(getString(R.string.network_error))
                        .setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
                        .show()
                } finally {
                    // Dismisses the dialog whichever way the reset call ends.
                    progressDialog.dismiss(false, false)
                }
            }
        }
    }
}
