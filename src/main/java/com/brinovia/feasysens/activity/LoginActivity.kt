/*
 * Presents an email and password sign-in screen that posts the credentials as JSON and, on a 200
 * reply, stores the returned project id and token before opening MainActivity. Empty fields and
 * server errors are posted as MessageEvent objects on the default EventBus and shown as dialogs by
 * this activity's own subscriber. That subscriber is registered only between onResume and onPause.
 * A progress dialog fragment covers each request and is dismissed in both network callbacks. Focus
 * changes restyle the two input fields, and the sign-up and reset links open other screens and
 * finish this one.
 */
package com.brinovia.feasysens.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.model.AccountInfo
import app.model.MessageEvent
import app.net.NetworkCallback
import app.util.DateUtils
import app.util.HttpUtil
import app.resources.ViewIds
import app.ui.base.BaseActivity
import app.ui.dialog.ProgressDialogFragment
import com.brinovia.feasysens.App
import com.brinovia.feasysens.R
import com.alibaba.fastjson.JSON
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Date
import okhttp3.Call
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener {

    /**
     * The JvmStatic start lets Java callers open this screen from any Context; no extras are put
     * on the intent.
     */
    object LoginLauncher {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    /**
     * Stateless, so this single object serves as the OK button listener for every tips dialog.
     */
    object DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Routes every clickable view to onClick and both fields to onFocusChange, then prefills the
     * email from emailPreferences, which the success path in onClick writes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setSupportActionBar(this.findViewById<Toolbar>(ViewIds.toolbar))
        // The assertion holds because setSupportActionBar has just installed the toolbar.
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(false)
        actionBar.setDisplayShowTitleEnabled(false)
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.setNavigationIcon(R.drawable.back)
        toolbar.setNavigationOnClickListener(this)
        findViewById<Button>(ViewIds.login).setOnClickListener(this)
        findViewById<Button>(ViewIds.to_register).setOnClickListener(this)
        findViewById<EditText>(ViewIds.email).setOnFocusChangeListener(this)
        findViewById<EditText>(ViewIds.password).setOnFocusChangeListener(this)
        findViewById<TextView>(ViewIds.reset).setOnClickListener(this)
        val sharedPreferences = App.emailPreferences
        // With no stored email the default "" leaves the field empty.
        findViewById<EditText>(ViewIds.email).setText(sharedPreferences.getString("email", ""))
    }

    /**
     * Pairs with the register call in onResume, so events posted while this screen is paused are
     * not delivered to it.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        Log.e("LoginActivity", "onEventMainThread: ${event.message}")
        // Each MessageEvent opens a non-cancelable dialog titled with the tips string, showing
        // the event's message, dismissed by its OK button.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.tips))
        builder.setMessage(event.message)
        builder.setCancelable(false)
        builder.setPositiveButton(getString(R.string.ok), DismissDialogListener)
        builder.show()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    /**
     * Branches that complete the when (NO_ID, to_register, reset) reach finish() at the end and
     * close this screen. Login returns early, and unknown ids return without finishing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            // views without an id just close this screen
            View.NO_ID -> {
            }
            R.id.login -> {
                // Both fields must be non-empty before any request is sent; otherwise one of three
                // messages is posted as a MessageEvent and shown by onEventMainThread.
                if (findViewById<EditText>(ViewIds.email).text.toString().isNotEmpty() &&
                    findViewById<EditText>(ViewIds.password).text.toString().isNotEmpty()
                ) {
                    // Shown before the request starts; the callback object captures this
                    // reference, so each callback can dismiss it.
                    val progressDialogFragment = ProgressDialogFragment()
                    progressDialogFragment.show(
                        supportFragmentManager,
                        "login"
                    )
                    // The body is the AccountInfo built from the current field texts, serialised
                    // by fastjson. Each override calls the NetworkCallback base first.
                    HttpUtil.post(
                        "https://login.server.example:7443/v1/users/login",
                        JSON.toJSONString(
                            AccountInfo(
                                findViewById<EditText>(ViewIds.email).text.toString(),
                                findViewById<EditText>(ViewIds.password).text.toString()
                            )
                        ),
                        object : NetworkCallback() {
                            // On a transport failure this override only dismisses the progress
                            // dialog; it posts no MessageEvent itself.
                            override fun onFailure(call: Call, e: IOException) {
                                super.onFailure(call, e)
                                progressDialogFragment.dismiss(
                                    false,
                                    false,
                                )
                            }

                            override fun onResponse(call: Call, response: Response) {
                                super.onResponse(call, response)
                                progressDialogFragment.dismiss(
                                    false,
                                    false,
                                )
                                // Only 200 stores credentials and navigates; 400 maps to a fixed
                                // wrong-credentials message, and any other status shows the
                                // server's "message" field with a period appended.
                                // Without a readable message it asks to try again.
                                when (response.code) {
                                    HttpURLConnection.HTTP_OK -> {
                                        // The body is read once with string(). The project_id and
                                        // token values are cast to String?, so a missing key
                                        // stores null, while a non-string value throws
                                        // ClassCastException.
                                        val json = JSON.parseObject(
                                            response.body!!.string()
                                        )
                                        // Written with apply(), which commits asynchronously. The
                                        // email is written again to emailPreferences so onCreate
                                        // can prefill it on the next visit.
                                        val settingsEditor = App.authPreferences.edit()
                                        settingsEditor.putString("project_id", json["project_id"] as String?)
                                        settingsEditor.putString("token", json["token"] as String?)
                                        settingsEditor.putString("email", findViewById<EditText>(ViewIds.email).text.toString())
                                        settingsEditor.putLong(
                                            "date",
                                            DateUtils
                                                .toMillis(Date())
                                        )
                                        settingsEditor.apply()
                                        val settingsEditor2 = App.emailPreferences.edit()
                                        settingsEditor2.putString("email", findViewById<EditText>(ViewIds.email).text.toString())
                                        settingsEditor2.apply()
                                        // MainActivity is started before finish(), so the login
                                        // screen does not stay under it on the back stack.
                                        startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                                        finish()
                                    }
                                    HttpURLConnection.HTTP_BAD_REQUEST -> {
                                        EventBus.getDefault()
                                            .post(
                                                MessageEvent(
                                                    getString(R.string.email_password_wrong)
                                                )
                                            )
                                    }
                                    else -> {
                                        // runCatching turns an empty or unparsable body into null
                                        // instead of throwing. For example, {"message":"Account
                                        // locked"} shows "Account locked.", while an HTML error
                                        // page or a numeric message shows please_try_again.
                                        val json = runCatching { JSON.parseObject(
                                            response.body!!.string()
                                        ) }.getOrNull()
                                        // Because the subscriber uses ThreadMode.MAIN, EventBus
                                        // delivers this post on the main thread whichever thread
                                        // runs the callback.
                                        EventBus.getDefault()
                                            .post(
                                                MessageEvent(
                                                    (json?.get("message") as? String)?.plus(".") ?: getString(R.string.please_try_again)
                                                )
                                            )
                                    }
                                }
                            }
                        }
                    )
                } else if (findViewById<EditText>(ViewIds.email).text.toString().isEmpty() && findViewById<EditText>(ViewIds.password).text.toString().isEmpty()) {
                    // This branch covers both fields being empty, so reaching the final else means
                    // exactly one of them is empty.
                    EventBus.getDefault()
                        .post(
                            MessageEvent(
                                getString(R.string.email_password_empty)
                            )
                        )
                } else {
                    EventBus.getDefault()
                        .post(
                            MessageEvent(
                                if (findViewById<EditText>(ViewIds.email).text.toString()
                                        .isEmpty()
                                ) {
                                    getString(R.string.email_empty)
                                } else {
                                    getString(R.string.password_empty)
                                }
                            )
                        )
                }
                // Returning skips the finish() below, so the screen stays open while the request
                // runs or an error is shown.
                return
            }
            R.id.to_register -> {
                startActivity(Intent(this, SignupActivity::class.java))
            }
            R.id.reset -> {
                startActivity(Intent(this, ResetPasswordActivity::class.java))
            }
            else -> return
        }
        finish()
    }

    /**
     * The when yields the field to restyle, or returns for any other view. The if-expression sets
     * the background as a side effect and yields the hint colour, so the background and hint
     * always change together.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val editText = when (view.id) {
            R.id.email -> findViewById<EditText>(ViewIds.email)
            R.id.password -> findViewById<EditText>(ViewIds.password)
            else -> return
        }
        val textColor = if (hasFocus) {
            editText.background = resources.getDrawable(
                R.drawable.edit_background,
                null
            )
            resources.getColor(R.color.white)
        } else {
            editText.background = resources.getDrawable(
                R.drawable.edit_default_background,
                null
            )
            resources.getColor(R.color.edit_default_color)
        }
        editText.setHintTextColor(textColor)
    }
}
