/*
 * Builds the app's home screen from three server calls and a local preference store, and runs a
 * self-update check. onCreate binds the views and reads the "myApp" preferences. It then fires
 * Volley requests for the wallet, the game list and the slider images, and starts a background
 * update check. The wallet response rewrites the stored profile values and rebuilds the screen
 * when the stored "status" changes, because that value decides which money controls and drawer
 * items show. The update path goes from a version check through a dialog and a DownloadManager
 * download to the package installer, with onResume picking up an install that was waiting for the
 * unknown-sources setting.
 */
package com.apps.teerapp2026

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.Picasso

import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONException
import org.json.JSONObject

class HomeActivity : AppCompatActivity() {

    /**
     * Nullable, but bound in onCreate and then used with !! everywhere, so it must not be touched
     * before findViewById runs.
     */
    private var drawerLayout: DrawerLayout? = null
    private var nav: NavigationView? = null

    private lateinit var ivMenu: ImageView
    private lateinit var btnAdd: MaterialButton
    private lateinit var btnRate: MaterialButton
    private lateinit var btnWithdraw: MaterialButton
    private lateinit var passbook: MaterialButton
    private lateinit var playHistory: ImageView
    private lateinit var llWallet: LinearLayout
    private lateinit var tvWallet: TextView
    private lateinit var banner: LinearLayout
    lateinit var swipeContainer: SwipeRefreshLayout
    lateinit var flipper: ViewFlipper
    lateinit var rvMain:RecyclerView

    lateinit var sharedPreferences: SharedPreferences
    /**
     * Stays null until the first game response arrives; each response replaces it with a new
     * ArrayList.
     */
    var list: List<GameData>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_home)

        // The "myApp" store holds status, lWallet, name and mobile, which are read below, and
        // every key that getWallet writes.
        sharedPreferences = getSharedPreferences("myApp", Context.MODE_PRIVATE)

        // Called before tvWallet is bound, which works because Volley posts the response to the
        // main thread and that message runs only after onCreate returns.
        getWallet()

        rvMain = findViewById(R.id.rvMain)
        btnAdd = findViewById(R.id.btnAdd)
        btnWithdraw = findViewById(R.id.btnWithdraw)
        btnRate = findViewById(R.id.btnRate)
        playHistory = findViewById(R.id.playHistory)
        passbook = findViewById(R.id.passbook)
        ivMenu = findViewById(R.id.ivMenu)
        nav = findViewById(R.id.navmenu)
        drawerLayout = findViewById(R.id.drawerLayout)
        llWallet = findViewById(R.id.llWallet)
        tvWallet = findViewById(R.id.tvWallet)
        flipper = findViewById(R.id.flipper)
        banner = findViewById(R.id.banner)
        // Registered during onCreate, before the activity starts, as the result API requires; the
        // empty callback means a denial changes nothing on this screen.
        val notiLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

        // Ask for the notification permission when it is not granted yet
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
            notiLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        // Like getWallet, its response touches swipeContainer and rvMain only after onCreate has
        // bound them.
        getGames()

        swipeContainer = findViewById(R.id.swipeContainer)
        // A pull restarts this activity with its own intent and no transition animation, so every
        // request runs again in the new onCreate.
        swipeContainer.setOnRefreshListener {
            overridePendingTransition(0, 0)
            startActivity(intent)
            overridePendingTransition(0, 0)
            finish()
        }

        btnAdd.setOnClickListener {
            startActivity(Intent(this, Deposit::class.java))
        }

        llWallet.setOnClickListener {
            startActivity(Intent(this, Deposit::class.java))
        }

        btnWithdraw.setOnClickListener {
            startActivity(Intent(this, WithdrawActivity::class.java))
        }

        btnRate.setOnClickListener {
            startActivity(Intent(this, ShillongRate::class.java))
        }

        playHistory.setOnClickListener {
            startActivity(Intent(this, ChatSupport::class.java))
        }

        passbook.setOnClickListener {
            startActivity(Intent(this, Wallet::class.java))
        }


        getData()
        checkForUpdate()

        // 5000 ms gives each slider image five seconds; auto start begins flipping once the
        // flipper is attached to the window.
        flipper.setAutoStart(true)
        flipper.setFlipInterval(5000)

        // Shows the cached balance, or "0" when none is stored, until the wallet response
        // overwrites it.
        tvWallet.setText(sharedPreferences.getString("lWallet", "0"))

        // A missing status counts as "0", so on a fresh install all seven money views are hidden;
        // the compare ignores case.
        if (sharedPreferences.getString("status", "0").equals("0", true)) {
            btnAdd.visibility = View.GONE
            btnWithdraw.visibility = View.GONE
            btnRate.visibility = View.GONE
            passbook.visibility = View.GONE
            playHistory.visibility = View.GONE
            llWallet.visibility = View.GONE
            banner.visibility = View.GONE
        }
        else {
            // btnRate and passbook are not set here, so they keep whatever visibility the layout
            // gives them.
            btnAdd.visibility = View.VISIBLE
            btnWithdraw.visibility = View.VISIBLE
            playHistory.visibility = View.VISIBLE
            llWallet.visibility = View.VISIBLE
            banner.visibility = View.VISIBLE
        }

        // A null tint list leaves each menu icon in its own colours instead of one tint.
        nav!!.itemIconTintList = null

        val headerView = nav!!.getHeaderView(0)
        val nameText : TextView = headerView.findViewById(R.id.tvName)
        val phoneText : TextView = headerView.findViewById(R.id.tvPhone)

        nameText.text = sharedPreferences.getString("name", "")
        phoneText.text = sharedPreferences.getString("mobile", "")

        // Items are picked by position 2, 3 and 4, so reordering the drawer menu resource changes
        // which entries this hides.
        if (sharedPreferences.getString("status", "0").equals("0", true)) {

            nav!!.menu.getItem(2).isVisible  = false
            nav!!.menu.getItem(3).isVisible  = false
            nav!!.menu.getItem(4).isVisible  = false        }
        else {
            nav!!.menu.getItem(2).isVisible  = true
            nav!!.menu.getItem(3).isVisible  = true
            nav!!.menu.getItem(4).isVisible  = true        }

        ivMenu.setOnClickListener {
            // Gravity.LEFT is the absolute left edge, not the layout-direction start edge.
            if (drawerLayout!!.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout!!.closeDrawer(Gravity.LEFT)
            } else
                drawerLayout!!.openDrawer(Gravity.LEFT)
        }

        // The listener returns true for every item, including ids not matched here, so the tapped
        // item is always shown as selected.
        nav!!.setNavigationItemSelectedListener { item ->
            when (item.itemId) {

                R.id.winHistory -> {
                    startActivity(Intent(this, ShillongWin::class.java))
                }
                R.id.playHistory -> {
                    startActivity(Intent(this, ShillongPlay::class.java))
                }
                R.id.profile -> {
                    startActivity(Intent(this, ProfileActivity::class.java))
                }

                R.id.gameRate -> {
                    startActivity(Intent(this, ShillongRate::class.java))
                }

                R.id.wallet -> {
                    startActivity(Intent(this, Wallet::class.java))
                }

                // Any exception while building or starting the share chooser is caught and
                // ignored, leaving the drawer as it was.
                R.id.share -> {
                    try {
                        val i = Intent(Intent.ACTION_SEND)
                        i.type = "text/plain"
                        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                        // trimIndent strips the shared indent, and the ${"\n"} pieces add the
                        // blank lines around the message.
                        val sAux =
                            """
                        ${"\n"}Let me recommend you this application${"\n\n"}${"https://lottery-app.example/"}
                        
                        
                        """.trimIndent()
                        i.putExtra(Intent.EXTRA_TEXT, sAux)
                        startActivity(Intent.createChooser(i, "choose one"))
                    } catch (e: Exception) { }
                }
                R.id.logout -> {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Logout")
                    builder.setMessage("Do You Want to Logout From " + getString(R.string.app_name) + " App?")
                    // OK clears every key in "myApp", including status and mobile, then opens the
                    // login screen and finishes this one; there is no cancel button, so back or an
                    // outside tap dismisses the dialog.
                    builder.setPositiveButton("OK") { dialogInterface, i ->
                        val editor: SharedPreferences.Editor = sharedPreferences.edit()
                        editor.clear()
                        editor.apply()
                        startActivity(Intent(applicationContext, LoginActivity::class.java))
                        finish()
                        dialogInterface.cancel()
                    }

                    builder.show()
                }
            }
            true
        }
    }

    /**
     * POSTs to GAMES_API with no parameters, turns the "result" array into GameData items and
     * builds a new adapter and layout manager on each response.
     */
    private fun getGames() {

        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, Config().GAMES_API,
            Response.Listener { response ->

                Log.d("gameList", response)

                // Only the success path stops the refresh spinner; the error listener just shows a
                // toast.
                swipeContainer.isRefreshing = false

                try {
                    val jsonObject = JSONObject(response)
                    val jsonArray = jsonObject.getJSONArray("result")
                    list = ArrayList()
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject1: JSONObject = jsonArray.getJSONObject(i)

                        val dataModal = GameData()
                        with(dataModal) {
                            // optString returns an empty string for a missing key, so absent
                            // fields become blank; a missing "result" array instead throws and is
                            // caught below.
                            gameName = jsonObject1.optString("games_name")
                            frOpenTime = jsonObject1.optString("fr_open_time")
                            frCloseTime = jsonObject1.optString("fr_close_time")
                            srOpenTime = jsonObject1.optString("sr_open_time")
                            srCloseTime = jsonObject1.optString("sr_close_time")
                            srResult = jsonObject1.optString("sr_result")
                            frResult = jsonObject1.optString("fr_result")
                            gameStatus = jsonObject1.optString("game_status")
                        }
                        (list as ArrayList<GameData>).add(dataModal)
                    }

                    // Inside the Listener lambda "this" is the activity, because constructor
                    // arguments of the anonymous request are evaluated in the enclosing scope.
                    val adapter =GameDataAdapter(list!!, this)
                    rvMain.adapter = adapter
                    rvMain.layoutManager  = LinearLayoutManager(this)

                } catch (e: JSONException) {

                    e.printStackTrace()
                    // The exception text goes straight into the toast.
                    Toast.makeText(applicationContext, e.toString(), Toast.LENGTH_LONG).show()
                }


            }, Response.ErrorListener { error ->
                Toast.makeText(
                    applicationContext,
                    "error" + error.toString(),
                    Toast.LENGTH_LONG
                ).show()
            }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()

                return params
            }
        }

        // Each call makes its own queue, and the finished listener stops that queue once its
        // single request is done; the same pattern is used in getWallet and getData.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.addRequestFinishedListener<String> { requestQueue.stop() }
        requestQueue.add(stringRequest)
    }

    /**
     * POSTs the stored mobile number and copies the "data" object into preferences; a missing
     * "data" object throws, is caught, and leaves the stored values unchanged.
     */
    private fun getWallet() {

        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, Config().WALLET_API,
            Response.Listener { response ->

                try {

                    val jsonObject = JSONObject(response)
                    val object1 = jsonObject.getJSONObject("data")
                    // Read before the edit so the new value can be compared: stored "0" and server
                    // "1" rebuild the screen once, and the rebuilt screen's own request then
                    // returns "1", which matches, so it does not loop.
                    val oldStatus = sharedPreferences.getString("status", "0")

                    val editor = sharedPreferences.edit()

                    // Several keys differ from their JSON fields, for example min_withdraw is
                    // stored as "lop" and max_deposite as "lmax_de", so readers must use the
                    // stored names.
                    editor.putString("status", object1.optString("status"))
                    editor.putString("lWallet", object1.optString("wallet"))
                    editor.putString("lstart_call", object1.optString("admin_mobile"))
                    editor.putString("admin_wp", object1.optString("admin_wp"))
                    editor.putString("lstart_time", object1.optString("start_time"))
                    editor.putString("lurl", object1.optString("how_to_play"))
                    editor.putString("lrate", object1.optString("share_url"))
                    editor.putString("lshare", object1.optString("share_message"))
                    editor.putString("lop", object1.optString("min_withdraw"))
                    editor.putString("lcl", object1.optString("max_withdraw"))
                    editor.putString("lmin_de", object1.optString("min_deposite"))
                    editor.putString("lmax_de", object1.optString("max_deposite"))
                    editor.putString("lmin", object1.optString("min_limit"))
                    editor.putString("lmax", object1.optString("max_limit"))
                    // apply writes to disk in the background but updates the in-memory values at
                    // once, so the recreated activity reads the new status.
                    editor.apply()
                    tvWallet.text = object1.optString("wallet")
                    // The status decides which buttons and menu items show: a changed one builds the screen again.
                    if (object1.optString("status") != oldStatus) recreate()

                } catch (e: JSONException) {

                    e.printStackTrace()
                }

            }, Response.ErrorListener { error ->
                Toast.makeText(applicationContext, "Register error" + error.toString(), Toast.LENGTH_LONG).show()
            }) {
            override fun getParams(): Map<String, String>? {
                val data: MutableMap<String, String> = HashMap()
                data["phone_number"] = sharedPreferences.getString("mobile", "")!!
                return data
            }
        }

        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.addRequestFinishedListener<String> { requestQueue.stop() }
        requestQueue.add(stringRequest)
    }

    /**
     * GETs SLIDER_API and adds one ImageView per "result" entry to the flipper; the error listener
     * is empty, so a failed request leaves the banner without images.
     */
    private fun getData() {

        val stringRequest: StringRequest = object : StringRequest(Method.GET, Config().SLIDER_API,
            Response.Listener {
                response ->

                Log.d("aaaa", response)

                try {

                    val jsonObject = JSONObject(response)
                    val jsonArray = jsonObject.getJSONArray("result")

                    for (i in 0 until jsonArray.length()) {

                        // getString throws when "image" is missing, which ends the loop, but
                        // images already added stay in the flipper.
                        val imageUrl =  Config().IMAGE_URL + jsonArray.getJSONObject(i).getString("image")

                        val imageView = ImageView(applicationContext)
                        imageView.scaleType = ImageView.ScaleType.FIT_XY
                        // Picasso loads the picture in the background and fills the view when it
                        // arrives.
                        Picasso.get().load(imageUrl).into(imageView)

                        flipper.addView(imageView)

                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener {
            }) {
            override fun getParams(): Map<String, String>? {
                val data: MutableMap<String, String> = HashMap()
                return data
            }
        }

        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.addRequestFinishedListener<String> { requestQueue.stop() }
        requestQueue.add(stringRequest)
    }


    /**
     * Runs on its own thread because a blocking HttpURLConnection on the main thread throws
     * NetworkOnMainThreadException; the URL can be overridden by the teerapp.updateUrl system
     * property.
     */
    private fun checkForUpdate() {
        Thread {
            val updateUrl = System.getProperty("teerapp.updateUrl", "https://lottery-app.example/update.json")

            try {
                val url = URL(updateUrl)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.connect()

                val response = conn.inputStream.bufferedReader().use { it.readText() }
                val json = JSONObject(response)

                // A missing versionCode or apkUrl throws, and the catch below ends the check
                // without a dialog.
                val latestVersionCode = json.getInt("versionCode")
                val apkUrl = json.getString("apkUrl")

                val currentVersion = 1

                // With currentVersion 1, a server versionCode of 2 shows the dialog and 1 does
                // not; the dialog is posted to the UI thread because views must be built there.
                if (latestVersionCode > currentVersion) {
                    runOnUiThread {
                        showUpdateDialog(apkUrl)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    /**
     * Not cancelable, so only the two buttons close it; "Later" does nothing, and the check runs
     * again on the next onCreate.
     */
    private fun showUpdateDialog(apkUrl: String) {
        AlertDialog.Builder(this)
            .setTitle("Update Available")
            .setMessage("A new version of the app is available. Please update to continue.")
            .setCancelable(false)
            .setPositiveButton("Update Now") { _, _ ->
                downloadApk(apkUrl)
            }
            .setNegativeButton("Later", null)
            .show()
    }
    /**
     * Stays -1 until enqueue returns a real id, and the receiver compares broadcasts against it.
     */
    private var downloadId: Long = -1
    /**
     * Holds the receiver registered in downloadApk.
     */
    private var downloadReceiver: BroadcastReceiver? = null

    private fun downloadApk(apkUrl: String) {
        Toast.makeText(this, "Download started", Toast.LENGTH_SHORT).show()

        // Saves to the public Downloads folder under a fixed file name, with a notification shown
        // during and after the download.
        val request = DownloadManager.Request(Uri.parse(apkUrl))
            .setTitle("App Update")
            .setDescription("Downloading update...")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)
            .setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                "shillongteer.apk"
            )

        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadId = manager.enqueue(request)

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // id is null when the intent is null and -1 when the extra is missing; neither
                // equals an id returned by enqueue.
                val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                if (id == downloadId) {
                    // Unregisters only on a matching id, so completion broadcasts for other
                    // downloads leave the receiver registered.
                    unregisterReceiver(this) // cleanup receiver
                    Toast.makeText(
                        this@HomeActivity,
                        "Download completed",
                        Toast.LENGTH_SHORT
                    ).show()

                    installApkUsingDownloadManager()
                }
            }
        }

        downloadReceiver = receiver

        // RECEIVER_NOT_EXPORTED is the Context flag that keeps this receiver from being exported
        // to other apps.
        registerReceiver(
            receiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            RECEIVER_NOT_EXPORTED
        )
    }
    /**
     * Asks DownloadManager for a content Uri of the finished download, which is null when the
     * download failed or no longer exists.
     */
    private fun installApkUsingDownloadManager() {
        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = manager.getUriForDownloadedFile(downloadId)

        if (uri == null) {
            Toast.makeText(this, "Downloaded file not found", Toast.LENGTH_LONG).show()
            return
        }

        // Installing needs the "unknown sources" permission for this app
        if (!packageManager.canRequestPackageInstalls()) {
            isInstallPending = true
            startActivity(
                Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    data = Uri.parse("package:$packageName")
                }
            )
            return
        }

        isInstallPending = false

        // NEW_TASK starts the installer in its own task, and the read grant lets it open the
        // content Uri.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        startActivity(intent)
    }
    /**
     * True only while the unknown-sources settings page is waiting; it is cleared before
     * installing so onResume does not start a second install.
     */
    private var isInstallPending = false
    override fun onResume() {
        super.onResume()
        // canRequestPackageInstalls exists from API 26 (O), hence the version check before calling
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            isInstallPending &&
            packageManager.canRequestPackageInstalls()
        ) {
            isInstallPending = false
            installApkUsingDownloadManager()
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // finishAffinity closes this and every activity below it in the task, so back leaves the
        // app instead of returning to an earlier screen.
        finishAffinity()
    }
}
