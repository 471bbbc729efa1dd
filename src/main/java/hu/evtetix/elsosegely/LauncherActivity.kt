/*
 * Fetches the back end's option list at launch and compares its first entry with the stored
 * "version" Option row in Realm to decide how much to sync before opening MainActivity. A changed
 * or missing version runs syncData, saves the new version only if that succeeds, and then runs
 * syncFiles; a matching version runs only syncFiles. Each success path ends in startApp once
 * syncFiles calls back. A failed request opens the app anyway on later launches, but on the first
 * run it shows an error and closes.
 */
package hu.evtetix.elsosegely

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import hu.evtetix.elsosegely.api.ApiClient
import hu.evtetix.elsosegely.api.ApiInterface
import hu.evtetix.elsosegely.api.LoadDataCallback
import hu.evtetix.elsosegely.api.models.get.GetOptionsResponse
import hu.evtetix.elsosegely.core.MyApplication
import hu.evtetix.elsosegely.helpers.PopUp.Companion.popUpError
import hu.evtetix.elsosegely.helpers.PreferenceHelper
import hu.evtetix.elsosegely.helpers.PreferenceHelper.set
import hu.evtetix.elsosegely.helpers.Sync.Companion.syncData
import hu.evtetix.elsosegely.helpers.Sync.Companion.syncFiles
import hu.evtetix.elsosegely.models.Option
import retrofit2.Response

class LauncherActivity : AppCompatActivity() {
    /**
     * Read from preferences in onCreate; it decides in onError whether the app can open without
     * reaching the back end.
     */
    var firstrun = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_launcher)

        val ai = ApiClient.getClient().create(ApiInterface::class.java)
        // Defaults to true, so a device that has never reached startApp counts as a first run.
        firstrun = PreferenceHelper.newInstance(this).getBoolean("firstrun", true)

        ai.options
            ?.enqueue(object : LoadDataCallback<List<GetOptionsResponse>>(this, false) {
                override fun onSuccess(response: Response<List<GetOptionsResponse>>) {
                    // Looks up the locally stored, not deleted option named "version" to compare
                    // with the back end's value.
                    val options = MyApplication.realm.where(Option::class.java)
                        .equalTo("name", "version")
                        .equalTo("deleted", false)
                        .findAll()
                    val version = response.body()!![0]

                    // Picks a lambda that is only run at the call below; for example, stored "3"
                    // against received "4" takes the full data-and-files path, while equal values
                    // only refresh files.
                    val sync = if (options.size < 1 || options[0]?.value != version.value) {
                        {
                            syncData(baseContext, ai) { synced ->
                                // The version is saved only after syncData has stored the data,
                                // so a failed sync is retried on the next launch.
                                if (synced) {
                                    // The write happens inside a transaction, and
                                    // copyToRealmOrUpdate replaces a row with the same primary key
                                    // instead of adding a second one.
                                    MyApplication.realm.beginTransaction()
                                    val option = Option()
                                    option.name = version.name
                                    option.value = version.value
                                    option.type = version.type
                                    MyApplication.realm.copyToRealmOrUpdate(option)
                                    MyApplication.realm.commitTransaction()
                                }
                                // Runs whether or not syncData succeeded, so startApp is still
                                // reached after a failed data sync.
                                syncFiles(baseContext, ai) { updated ->
                                    if (updated) {
                                        // last_modify moves forward only when syncFiles reports
                                        // that every listed file was stored.
                                        PreferenceHelper.newInstance(baseContext)
                                            .set("last_modify", System.currentTimeMillis())
                                    }
                                    startApp()
                                }
                            }
                        }
                    } else {
                        {
                            syncFiles(baseContext, ai) { updated ->
                                if (updated) {
                                    PreferenceHelper.newInstance(baseContext)
                                        .set("last_modify", System.currentTimeMillis())
                                }
                                startApp()
                            }
                        }
                    }
                    sync()
                }

                override fun onFinished() {
                    super.onFinished()
                }

                override fun onError() {
                    // A returning user goes on with the data already stored; on the first run
                    // nothing is stored yet, so the user sees an error and the launcher closes
                    // when the popup is handled.
                    if (!firstrun)
                        startApp()
                    else
                        popUpError(this@LauncherActivity, getString(R.string.error_title), getString(R.string.sync_error)) {
                            finish()
                        }
                    super.onError()
                }

                // An error status from the back end is handled as if it could not be reached.
                override fun onError(response: Response<List<GetOptionsResponse>>?) {
                    onError()
                }
            })
    }

    fun startApp() {
        // Clearing the flag here means that, once the app has opened, later launches without a
        // connection skip the error popup.
        PreferenceHelper.newInstance(this).set("firstrun", false)
        val intent: Intent = Intent(this, MainActivity::class.java)
        // Push extras are passed on so MainActivity can show the message that launched the app.
        if (getIntent().getStringExtra("push_title") != null)
            intent.putExtra("push_title", getIntent().getStringExtra("push_title"))
        if (getIntent().getStringExtra("push_message") != null)
            intent.putExtra("push_message", getIntent().getStringExtra("push_message"))
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // Removes the launcher from the back stack, so pressing back in MainActivity does not
        // return to it.
        finish()
    }
}
