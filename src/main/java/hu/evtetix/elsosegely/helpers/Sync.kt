/*
 * Pulls the app's content from the server and mirrors it on the device. syncData fetches one
 * combined response and upserts each of its lists into the shared Realm, rewriting image and audio
 * references into paths under the app's files directory. syncFiles asks for the files changed
 * since a stored timestamp and downloads each one into that same directory, using
 * writeResponseBodyToDisk for the byte copy. Each loader commits one Realm transaction per record.
 * syncFiles keeps its pending list and success flag in companion fields, so one batch must report
 * through onComplete before the next call starts.
 */
package hu.evtetix.elsosegely.helpers

import android.content.Context
import android.util.Log

import hu.evtetix.elsosegely.api.ApiInterface
import hu.evtetix.elsosegely.api.LoadDataCallback
import hu.evtetix.elsosegely.api.models.get.GetDefibrillatorokResponse
import hu.evtetix.elsosegely.api.models.get.GetDiakResponse
import hu.evtetix.elsosegely.api.models.get.GetDiakValaszokResponse
import hu.evtetix.elsosegely.api.models.get.GetHelyzetekResponse
import hu.evtetix.elsosegely.api.models.get.GetKorhazakResponse
import hu.evtetix.elsosegely.api.models.get.GetSettingsResponse
import hu.evtetix.elsosegely.api.models.get.GetSyncDataResponse
import hu.evtetix.elsosegely.api.models.get.GetSyncFilesResponse
import hu.evtetix.elsosegely.api.models.get.GetTesztKerdesResponse
import hu.evtetix.elsosegely.api.models.get.GetTesztValaszResponse
import hu.evtetix.elsosegely.core.MyApplication
import hu.evtetix.elsosegely.helpers.PreferenceHelper.get
import hu.evtetix.elsosegely.modules.defibrillatorkereso.models.Defibrillator
import hu.evtetix.elsosegely.modules.dia.models.Dia
import hu.evtetix.elsosegely.modules.dia.models.DiaValasz
import hu.evtetix.elsosegely.modules.helyzetek.models.Helyzet
import hu.evtetix.elsosegely.modules.korhazkereso.models.Korhaz
import hu.evtetix.elsosegely.modules.tesztek.models.Setting
import hu.evtetix.elsosegely.modules.tesztek.models.TesztKerdes
import hu.evtetix.elsosegely.modules.tesztek.models.TesztValasz

import io.fabric.sdk.android.services.concurrency.AsyncTask

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Has only companion members, so every call goes through the class name without an instance.
 */
class Sync {
    companion object {
        /**
         * Queues a single request; the eight loaders below run in sequence on its success, and
         * onComplete is driven from onFinished rather than from onSuccess.
         */
        fun syncData(context: Context, apiInterface: ApiInterface, onComplete: ((Boolean) -> Unit)) {
            apiInterface.syncData?.enqueue(object : LoadDataCallback<GetSyncDataResponse>(context, false) {
                override fun onSuccess(response: Response<GetSyncDataResponse>) {
                    // The body is read again for each list; a null body or a null list makes that
                    // loader do nothing, so the lists that did arrive are still stored.
                    loadHelyzetek(context, response.body()?.helyzetek)
                    loadDefibrillatorkereso(context, response.body()?.defibrillatorkereso)
                    loadDiak(context, response.body()?.diak)
                    loadDiakValaszok(response.body()?.diak_valaszok)
                    loadKorhazkereso(response.body()?.korhazkereso)
                    loadTesztKerdesek(response.body()?.test_questions)
                    loadTesztValaszok(response.body()?.test_answers)
                    loadSettings(response.body()?.settings)
                }

                // Reports whether the data arrived, so that the caller keeps a failed sync's version
                // unsaved.
                override fun onFinished() {
                    super.onFinished()
                    onComplete.invoke(!hasError)
                }
            })
        }

        fun loadHelyzetek(context: Context, helyzetek: List<GetHelyzetekResponse>?) {
            // Shared prefix for local file paths, e.g. a files directory of /data/app/files gives
            // /data/app/files/.
            val path = context.filesDir.toString() + File.separator
            helyzetek?.forEach {
                // One transaction per record, so records committed before an exception stay stored
                // even if a later one fails.
                MyApplication.realm.beginTransaction()
                val helyzet = Helyzet()
                helyzet.id = it.id
                if (it.app_image.isNotEmpty()) {
                    // Keeps only the part after the last slash, e.g. img/situations/a.png becomes
                    // the prefix plus a.png; with no slash, lastIndexOf gives -1, so the whole
                    // name is kept. This is the same naming rule writeResponseBodyToDisk uses, so
                    // the path matches where a downloaded file of that name is written.
                    helyzet.app_image = path + it.app_image.substring(it.app_image.lastIndexOf("/")+1)
                }
                helyzet.szoveg = it.szoveg
                helyzet.celoldal = it.celoldal
                helyzet.sorrend = it.sorrend
                // Realm's copyToRealmOrUpdate inserts the object or overwrites the stored one with
                // the same primary key, so repeated syncs update rows instead of duplicating them.
                MyApplication.realm.copyToRealmOrUpdate(helyzet)
                MyApplication.realm.commitTransaction()
            }
        }

        fun loadSettings(settings: List<GetSettingsResponse>?) {
            settings?.forEach {
                MyApplication.realm.beginTransaction()
                val setting = Setting()
                setting.tesztszoveg = it.tesztszoveg
                setting.telszam = it.telszam
                setting.kep = it.kep
                setting.kepszoveg = it.kepszoveg
                setting.tesztkod1 = it.tesztkod1
                setting.tesztkod2 = it.tesztkod2
                setting.verdatum = it.verdatum
                setting.version = it.version
                MyApplication.realm.copyToRealmOrUpdate(setting)
                MyApplication.realm.commitTransaction()
            }
        }

        fun loadTesztValaszok(test_answers: List<GetTesztValaszResponse>?) {
            test_answers?.forEach {
                MyApplication.realm.beginTransaction()
                val valasz = TesztValasz()
                valasz.id = it.id
                valasz.answer = it.answer
                valasz.question = it.question
                // The server sends an integer flag: only 1 maps to true, and 0 or any other value
                // maps to false.
                valasz.right = it.right == 1
                MyApplication.realm.copyToRealmOrUpdate(valasz)
                MyApplication.realm.commitTransaction()
            }
        }

        fun loadTesztKerdesek(test_questions: List<GetTesztKerdesResponse>?) {
            test_questions?.forEach {
                MyApplication.realm.beginTransaction()
                val kerdes = TesztKerdes()
                kerdes.id = it.id
                kerdes.question = it.question
                kerdes.test = it.test
                MyApplication.realm.copyToRealmOrUpdate(kerdes)
                MyApplication.realm.commitTransaction()
            }
        }

        fun loadDefibrillatorkereso(context: Context, defibrillatorkereso: List<GetDefibrillatorokResponse>?) {
            val path = context.filesDir.toString() + File.separator
            defibrillatorkereso?.forEach {
                MyApplication.realm.beginTransaction()
                val defibrillator = Defibrillator()
                defibrillator.id = it.id
                defibrillator.hely = it.hely
                defibrillator.cim = it.cim
                defibrillator.megye = it.megye
                defibrillator.telepules = it.telepules
                defibrillator.iranyitoszam = it.iranyitoszam
                defibrillator.telefon = it.telefon
                defibrillator.elerhetoseg = it.elerhetoseg
                if (it.kep_url.isNotEmpty()) {
                    // When kep_url is empty the field is left at the new object's default, which
                    // the upsert writes over any path stored earlier.
                    defibrillator.kep_url = path + it.kep_url.substring(it.kep_url.lastIndexOf("/")+1)
                }
                defibrillator.x = it.x
                defibrillator.y = it.y
                MyApplication.realm.copyToRealmOrUpdate(defibrillator)
                MyApplication.realm.commitTransaction()
            }
        }

        fun loadKorhazkereso(korhazkereso: List<GetKorhazakResponse>?) {
            korhazkereso?.forEach {
                MyApplication.realm.beginTransaction()
                val korhaz = Korhaz()
                korhaz.id = it.id
                korhaz.nev = it.nev
                korhaz.megye = it.megye
                korhaz.telepules = it.telepules
                korhaz.cim = it.cim
                korhaz.telefon = it.telefon
                korhaz.x = it.x
                korhaz.y = it.y
                MyApplication.realm.copyToRealmOrUpdate(korhaz)
                MyApplication.realm.commitTransaction()
            }
        }

        fun loadDiakValaszok(diak_valaszok: List<GetDiakValaszokResponse>?) {
            // A null list is skipped the same way the other loaders skip it with ?.forEach.
            if (diak_valaszok != null) {
                diak_valaszok.forEach {
                    MyApplication.realm.beginTransaction()
                    val valasz = DiaValasz()
                    valasz.id = it.id
                    valasz.dia_id = it.dia_id
                    valasz.szoveg = it.szoveg
                    valasz.celoldal = it.celoldal
                    valasz.linkstilus = it.linkstilus
                    valasz.sorrend = it.sorrend
                    MyApplication.realm.copyToRealmOrUpdate(valasz)
                    MyApplication.realm.commitTransaction()
                }
            }
        }

        fun loadDiak(context: Context, diak: List<GetDiakResponse>?) {
            val path = context.filesDir.toString() + File.separator
            diak?.forEach {
                MyApplication.realm.beginTransaction()
                val dia = Dia()
                dia.id = it.id
                dia.cim = it.cim
                dia.szoveg = it.szoveg
                // The image and the audio file are mapped independently, so a slide may get a
                // local path for one and not the other.
                if (it.kep.isNotEmpty()) {
                    dia.kep = path + it.kep.substring(it.kep.lastIndexOf("/")+1)
                }
                if (it.hangfile.isNotEmpty()) {
                    dia.hangfile = path + it.hangfile.substring(it.hangfile.lastIndexOf("/")+1)
                }
                MyApplication.realm.copyToRealmOrUpdate(dia)
                MyApplication.realm.commitTransaction()
            }
        }

        /**
         * URLs still waiting for their download to finish; it is shared by every callback of the
         * current batch and replaced by the next batch.
         */
        var syncingFiles: ArrayList<String>? = null
        /**
         * Any failed download turns this false for the completion report of the current batch;
         * each batch starts with true.
         */
        var syncingFilesSuccess = true

        /**
         * Lists the changed files since the saved last_modify value and downloads them in
         * parallel, calling onComplete once with true only if the list request and every download
         * succeeded.
         */
        fun syncFiles(context: Context, apiInterface: ApiInterface, onComplete: ((Boolean) -> Unit)) {
            val preferences = PreferenceHelper.newInstance(context)
            // 0 when no timestamp has been stored yet, which asks for files changed since time
            // zero.
            val lastModify: Long = preferences["last_modify", 0L]!!
            apiInterface.getSyncFiles(lastModify)?.enqueue(object : LoadDataCallback<GetSyncFilesResponse>(context, false) {
                override fun onSuccess(response: Response<GetSyncFilesResponse>) {
                    val path = context.filesDir.toString() + File.separator
                    // An empty or missing list reports success at once, because no download
                    // callback would ever empty syncingFiles.
                    // The caller saves the timestamp only on a success report, so that failed
                    // files are asked for again on the next call.
                    if (response.body()?.files.isNullOrEmpty()) {
                        onComplete.invoke(true)
                        return
                    }
                    // This is the response's own list, so the removals in the callbacks shrink it
                    // in place. A URL listed twice is still counted down correctly, because each
                    // callback removes one occurrence.
                    syncingFiles = response.body()?.files
                    syncingFilesSuccess = true
                    // Every finished download leaves the list; onComplete fires once it is empty
                    for (url in syncingFiles!!) {
                        // Each listed entry is a relative path appended to a fixed download host;
                        // the same relative path is later cut to its last segment for the local
                        // file name.
                        val fileUrl = "https://downloads.example/$url"
                        apiInterface.downloadFile(fileUrl)?.enqueue(object : LoadDataCallback<ResponseBody>(context, false) {
                            override fun onSuccess(response: Response<ResponseBody>) {
                                // The body is copied to disk off the calling thread; a failed write
                                // counts as a failed download.
                                object : AsyncTask<Void, Void, Void>() {
                                    override fun doInBackground(vararg params: Void): Void? {
                                        // Runs before onPostExecute, so the flag is already false
                                        // when the removal that empties the list reads it.
                                        if (!writeResponseBodyToDisk(path, url, response.body()!!)) syncingFilesSuccess = false
                                        return null
                                    }

                                    // The entry is removed once the file is written, so onComplete
                                    // runs after the last file is on disk.
                                    override fun onPostExecute(result: Void?) {
                                        // Each download's callbacks remove its URL exactly once on
                                        // either path, so the list empties and onComplete fires
                                        // exactly once after the last download ends.
                                        syncingFiles!!.remove(url)
                                        if (syncingFiles!!.isEmpty()) {
                                            onComplete.invoke(syncingFilesSuccess)
                                        }
                                    }
                                }.execute()
                            }

                            // A transport failure also counts as finished: it clears the flag and
                            // removes the URL so the batch can still report.
                            override fun onError() {
                                super.onError()
                                syncingFilesSuccess = false
                                syncingFiles!!.remove(url)
                                if (syncingFiles!!.isEmpty()) {
                                    onComplete.invoke(syncingFilesSuccess)
                                }
                            }

                            // Same bookkeeping for an error response, so whichever error path the
                            // callback takes, the countdown still reaches zero.
                            override fun onError(response: Response<ResponseBody>?) {
                                super.onError(response)
                                syncingFilesSuccess = false
                                syncingFiles!!.remove(url)
                                if (syncingFiles!!.isEmpty()) {
                                    onComplete.invoke(syncingFilesSuccess)
                                }
                            }
                        })
                    }
                    // Reached once every request is queued, before any download needs to have
                    // finished.
                    Log.i("info", "Összes letöltés elindítva")
                }

                // If the list request itself fails, no download starts and false is reported at
                // once.
                override fun onError() {
                    super.onError()
                    onComplete.invoke(false)
                }

                override fun onError(response: Response<GetSyncFilesResponse>?) {
                    super.onError(response)
                    onComplete.invoke(false)
                }
            })
        }

        /**
         * Copies a response body to folder plus the URL's last path segment and returns true only
         * if the full copy and flush succeed. Any existing file with that name is overwritten.
         */
        fun writeResponseBodyToDisk(folder: String, fileurl: String, body: ResponseBody): Boolean {
            return try {
                // e.g. media/audio/step1.mp3 gives step1.mp3; the folder must already end with a
                // separator, as the callers' paths do.
                val filename = fileurl.substring(fileurl.lastIndexOf('/') + 1, fileurl.length)
                val path = folder + filename
                var inputStream: InputStream? = null
                var outputStream: OutputStream? = null
                try {
                    val fileReader = ByteArray(4096)
                    // Used only in the progress log; OkHttp reports -1 when the length is not
                    // known.
                    val fileSize = body.contentLength()
                    var fileSizeDownloaded: Long = 0
                    inputStream = body.byteStream()
                    outputStream = FileOutputStream(path)
                    while (true) {
                        val read = inputStream.read(fileReader)
                        if (read == -1) {
                            break
                        }
                        outputStream.write(fileReader, 0, read)
                        fileSizeDownloaded += read
                        Log.d("info", "file download: $fileSizeDownloaded of $fileSize")
                    }
                    // The result is true only once the flush has returned; a read or write
                    // IOException gives false instead.
                    outputStream.flush()
                    true
                } catch (e: IOException) {
                    false
                } finally {
                    inputStream?.close()
                    outputStream?.close()
                }
            } catch (e: IOException) {
                false
            }
        }
    }
}
