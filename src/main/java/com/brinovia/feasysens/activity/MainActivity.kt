/*
 * Hosts the two main tabs, a home list and a gateway list, behind a first-run agreement dialog and
 * a location permission request. The tabs are built only after every requested permission is
 * granted. After that, tab selection hides and shows fragments inside the single fl_main
 * container. The options menu shows add_gateway only when a project id is stored. Back pressed
 * twice within two seconds finishes every activity in ActivityStack. An EventBus subscriber,
 * registered from onResume to onPause, refreshes list adapters.
 */
package com.brinovia.feasysens.activity

import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Menu
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.handler.MainMenuItemListener
import app.handler.MainSettingClickListener
import app.model.MessageEvent
import app.resources.ViewIds
import app.ui.base.BaseActivity
import app.ui.list.GatewayFragment
import app.ui.list.HomeFragment
import app.ui.stack.ActivityStack
import com.brinovia.feasysens.App
import com.brinovia.feasysens.R
import com.google.android.material.tabs.TabLayout
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.permissionx.guolindev.callback.RequestCallback
import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet
import com.permissionx.guolindev.request.PermissionBuilder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.handler.DialogButtonListener

class MainActivity : BaseActivity(), TabLayout.OnTabSelectedListener {
    /**
     * Indexed by tab position, so its order must match the TabLayout's tabs.
     */
    private var fragmentList = ArrayList<Fragment>()
    /**
     * Starts at 0, so the first back press always shows the exit toast.
     */
    private var lastBackPressTime: Long = 0
    private val EXIT_INTERVAL_MS = 2000
    /**
     * This and fragmentManager are set in initTabs, which also adds the tab listener, so
     * onTabSelected never runs before they are initialised.
     */
    private lateinit var currentFragment: Fragment
    private lateinit var fragmentManager: FragmentManager
    /**
     * A result carrying either this code or REQUEST_CODE_SETTINGS reruns requestPermissions.
     */
    private val REQUEST_CODE_LOCATION = 1001
    private val REQUEST_CODE_SETTINGS = 1002
    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(false)
        actionBar.setDisplayShowTitleEnabled(false)


        toolbar.inflateMenu(R.menu.toolbar)
        var menuItem = toolbar.menu.findItem(R.id.add_gateway)
        menuItem.isVisible = false
        toolbar.inflateMenu(R.menu.toolbar)
        toolbar.overflowIcon = resources.getDrawable(R.drawable.jia, null)
        toolbar.setNavigationIcon(R.drawable.setting)
        // Navigation and menu clicks are handled by listener objects that each receive this
        // activity.
        toolbar.setNavigationOnClickListener(MainSettingClickListener(this))
        toolbar.setOnMenuItemClickListener(MainMenuItemListener(this))
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // The flag is cleared before the dialog shows, so the dialog appears on one launch only,
        // even if cancelled. On that launch requestPermissions is not called here.
        if (sharedPreferences.getBoolean("firstRun", true)) {
            sharedPreferences.edit().putBoolean("firstRun", false).apply()
            val dialog = AlertDialog.Builder(this)
            dialog.setCancelable(false)
                .setTitle(R.string.userAndPrivacyAgreement)
                .setMessage(R.string.userAndPrivacyAgreementDetail)
                .setPositiveButton(
                    resources.getText(R.string.privacyAgreement), DialogButtonListener(
                        0,
                        this
                    )
                )
                .setNegativeButton(
                    resources.getText(R.string.userAgreement),
                    DialogButtonListener(1, this)
                )
                .setNeutralButton(
                    resources.getText(R.string.cancel),
                    DialogButtonListener(2, this)
                )
            dialog.create().show()
        } else {
            requestPermissions()
        }
    }

    /**
     * A background-location entry is handled by API level. On API 30+ with target 30+ it is
     * dropped from the normal group and flagged. Below API 29 it moves to the special group. On
     * API 29 it stays with the normal permissions.
     */
    fun requestPermissions() {
        val permissionList =
            ArrayList(Arrays.asList("android.permission.ACCESS_FINE_LOCATION"))
        val groupPermission = HashSet(permissionList)
        var hasSpecialBackgroundLocationPermission = false
        val specialPermissionGroup = HashSet<String>()
        if (groupPermission.contains("android.permission.ACCESS_BACKGROUND_LOCATION")) {
            val sdkInt = Build.VERSION.SDK_INT
            val targetSdkVersion = applicationInfo.targetSdkVersion
            if (sdkInt >= Build.VERSION_CODES.R && targetSdkVersion >= Build.VERSION_CODES.R) {
                hasSpecialBackgroundLocationPermission = true
                groupPermission.remove("android.permission.ACCESS_BACKGROUND_LOCATION")
            } else if (sdkInt < Build.VERSION_CODES.Q) {
                specialPermissionGroup.add("android.permission.ACCESS_BACKGROUND_LOCATION")
                groupPermission.remove("android.permission.ACCESS_BACKGROUND_LOCATION")
            }
        }
        val request = PermissionBuilder(
            this,
            null,
            groupPermission,
            specialPermissionGroup
        )
        request.explainReasonBeforeRequest()
        request.request(object : RequestCallback {
            override fun onResult(
                allGranted: Boolean,
                grantedPermission: List<String>,
                deniedPermission: List<String>
            ) {
                // On any denial no tabs are built; the screen stays empty until requestPermissions
                // runs again, for example from onActivityResult.
                if (allGranted) {
                    initTabs()
                }
            }
        })
    }

    private fun initTabs() {
        val table = findViewById<TabLayout>(ViewIds.table) //实例化TableLayout
        table.setTabRippleColor(ColorStateList.valueOf(resources.getColor(R.color.theme))) //设置标签点击涟漪颜色
        //对标签选择器添加监听
        table.addOnTabSelectedListener(this)
        // Only the home fragment is added now; the gateway fragment is added the first time its
        // tab is selected.
        fragmentList = ArrayList()
        fragmentList.add(HomeFragment())
        fragmentList.add(GatewayFragment())
        currentFragment = fragmentList[0]
        fragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        transaction.add(R.id.fl_main, currentFragment)
        transaction.commit()
    }

    override fun onBackPressed() {
        // For example, a press at t=5000 ms shows the toast and records 5000. A press at 6500
        // (difference 1500) exits, while a press at 7500 (difference 2500) shows the toast again
        // and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime >= EXIT_INTERVAL_MS) {
            Toast.makeText(this, getString(R.string.exit), Toast.LENGTH_SHORT).show()
            lastBackPressTime = System.currentTimeMillis()
        } else {
            // Exiting finishes every unfinished tracked activity and empties the stack;
            // super.onBackPressed is never called.
            SessionHelper.clear()
            for (activity in ActivityStack.activities) {
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
            ActivityStack.activities.clear()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        // Only events of type 4 or 5 refresh the attached list adapter; the adapter must
        // be set or the non-null assertion throws.
        if (event.type == 4 || event.type == 5) {
            event.recyclerView.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Hiding instead of replacing keeps each fragment's view and state. Reselecting the current
     * tab commits nothing.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        val fragment = fragmentList[tab.position]
        if (currentFragment !== fragment) {
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            if (fragment.isAdded) {
                transaction.hide(currentFragment)
            } else {
                transaction.hide(currentFragment)
                transaction.add(R.id.fl_main, fragment)
            }
            transaction.show(fragment)
            currentFragment = fragment
            transaction.commit()
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    /**
     * The permission flow reruns for these two codes regardless of resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SETTINGS || requestCode == REQUEST_CODE_LOCATION) {
            requestPermissions()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * A missing project_id defaults to "", which keeps add_gateway hidden. onRestart invalidates
     * the menu so this check runs again on return.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val menuItem = menu.findItem(R.id.add_gateway)
        menuItem.isVisible = App.authPreferences.getString(
            "project_id",
            ""
        ) != ""
        // The exact class check limits this to AppCompat's MenuBuilder, whose hidden
        // setOptionalIconsVisible is invoked reflectively to show icons in overflow items. Any
        // reflection failure is swallowed, and the icons stay hidden.
        if (menu.javaClass == MenuBuilder::class.java) {
            try {
                val m = menu.javaClass.getDeclaredMethod(
                    "setOptionalIconsVisible",
                    java.lang.Boolean.TYPE
                )
                m.isAccessible = true
                m.invoke(menu, true)
            } catch (ignored: Exception) {
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onRestart() {
        super.onRestart()
        invalidateOptionsMenu()
    }

    /**
     * Registering here and unregistering in onPause limits event delivery to while the activity is
     * in the foreground.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }
}
