/*
 * Shared helpers for the Robolectric tests. TestMediaProvider keeps one in-memory SQLite table of
 * media rows under the "media" authority, and each row points at a real file in the cache folder,
 * so the app can query rows and then open them. A test installs the provider, adds files, launches
 * screens from recorded intents with launch, and pumps the main looper with waitFor until
 * background results land. testPicture gives a bitmap whose pixels show where a crop or filter
 * came from. The find helpers and latestToast read what a screen shows.
 */
package com.evraria

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentResolver.*
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.*
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The host's media store, as the tests need it: one table of files, each backed by a real file. */
class TestMediaProvider : ContentProvider() {
    /**
     * Set in onCreate, which setupContentProvider runs during install, so it is ready before add
     * or any query; tests also read it directly to count saved rows.
     */
    lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // A null path gives an in-memory database, so every installed provider starts with an
        // empty table and nothing carries over to the next test.
        db = SQLiteDatabase.create(null)
        // Columns have no defaults, so any value an insert leaves out reads back as null. For
        // example, add never sets width, height, orientation or is_pending.
        db.execSQL(
            "CREATE TABLE files(_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, media_type INTEGER, " +
                "bucket_id INTEGER, bucket_display_name TEXT, _display_name TEXT, relative_path TEXT, " +
                "is_pending INTEGER, width INTEGER, height INTEGER, duration INTEGER, _size INTEGER, " +
                "orientation INTEGER, date_added INTEGER, date_modified INTEGER)"
        )
        return true
    }

    /**
     * The uri is ignored, so every content uri served here reads the same single table; selection,
     * arguments and sort order go straight to SQLite.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        db.query("files", projection, selection, args, null, null, sort)

    // honours the page limit that PictureSelector's page loader asks for
    override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, cancel: CancellationSignal?): Cursor =
        queryArgs!!.run {
            // The keys are the ContentResolver QUERY_ARG_SQL_* constants. A key that is missing
            // gives null, and SQLiteDatabase.query then leaves that clause out, so a bundle with
            // no limit returns every matching row. A null bundle fails on the !! above.
            db.query("files", projection, getString(QUERY_ARG_SQL_SELECTION), getStringArray(QUERY_ARG_SQL_SELECTION_ARGS),
                null, null, getString(QUERY_ARG_SQL_SORT_ORDER), getString(QUERY_ARG_SQL_LIMIT))
        }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // The new row id comes from SQLite's INTEGER PRIMARY KEY, so ids in a fresh table run 1,
        // 2, 3 in insert order.
        val id = db.insert("files", null, values)
        // A row inserted without a _data path gets a new empty temp file. This lets a caller that
        // inserts and then opens the returned uri for writing reach a real file.
        if (values?.containsKey("_data") != true) {
            val file = File.createTempFile("media", null, context!!.cacheDir)
            db.execSQL("UPDATE files SET _data=? WHERE _id=?", arrayOf(file.path, id))
        }
        // The row id is appended to the request uri, so openFile and update can later recover it
        // with parseId.
        return ContentUris.withAppendedId(uri, id)
    }

    /**
     * Selection and arguments are ignored. Only the row whose id ends the uri changes, and the
     * call returns how many rows changed (0 or 1).
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        db.update("files", values, "_id=?", arrayOf(ContentUris.parseId(uri).toString()))

    /**
     * Nothing is removed and zero rows are reported, so rows stay in the table for the whole test.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    override fun getType(uri: Uri): String? = null

    /**
     * Maps the uri's id to the row's _data path, then opens that file with the mode string ("r",
     * "w", "rw" and so on) converted by parseMode.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // If no row has that id, moveToFirst finds nothing and getString fails on the empty
        // cursor.
        val path = db.rawQuery("SELECT _data FROM files WHERE _id=?", arrayOf(ContentUris.parseId(uri).toString()))
            .use { it.moveToFirst(); it.getString(0) }
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode))
    }

    /** Adds a real file of that kind (1 image, 2 audio, 3 video) and returns its path. */
    fun add(mediaType: Int, mime: String, name: String, bitmap: Bitmap? = null): String {
        val file = File(context!!.cacheDir, name)
        // PNG is lossless, so decoding the file later gives back the exact test pixels. Without a
        // bitmap the file holds 64 zero bytes, which exist on disk but do not decode as a picture.
        if (bitmap != null) file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        else file.writeBytes(ByteArray(64))
        db.insert("files", null, ContentValues().apply {
            put("_data", file.path); put("mime_type", mime); put("media_type", mediaType)
            put("bucket_id", 1); put("bucket_display_name", "Camera"); put("_display_name", name)
            // Images get duration 0 and audio and video get 3000. _size is 4096 whatever the real
            // file holds.
            put("duration", if (mediaType == 1) 0 else 3000); put("_size", 4096)
            // Every row shares the same dates, so ordering by date cannot tell rows apart.
            put("date_added", 1); put("date_modified", 1)
        })
        // Tests compare this path with LocalMedia.realPath and with file_path extras.
        return file.path
    }

    companion object {
        /**
         * Creates the provider, runs its onCreate and registers it for the "media" authority, so
         * the application's resolver reaches this instance.
         */
        fun install(): TestMediaProvider = Robolectric.setupContentProvider(TestMediaProvider::class.java, "media")
    }
}

/** A picture whose quadrants differ, so crops and filters can be told apart. */
fun testPicture(width: Int = 80, height: Int = 60): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
    for (x in 0 until width) for (y in 0 until height)
        // With the default 80×60, pixel (10,10) is rgb(200,180,100) and pixel (70,50) is
        // rgb(40,60,160). Red splits left from right, green splits top from bottom, and blue rises
        // by one per column.
        setPixel(x, y, Color.rgb(if (x < width / 2) 200 else 40, if (y < height / 2) 180 else 60, 90 + x))
}

/** Runs the main looper until condition holds, while background tasks finish. */
fun waitFor(condition: () -> Boolean) {
    // At most 200 rounds of idling plus a 25 ms sleep, so roughly five seconds of real time before
    // giving up. Background threads post to the main looper, and idle runs what they posted before
    // condition is checked.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(25)
    }
    // JUnit reports this as a test failure, not as an error in the code under test.
    throw AssertionError("condition not met")
}

/**
 * Reads the message TextView of the last toast's view. It gives null when no toast has been shown
 * or when the toast has no such view.
 */
fun latestToast(): String? =
    ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/**
 * The !! makes a missing id throw right here, not at the first use of the view.
 */
fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!

fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

/** The root of a screen that builds its views in code. */
fun Activity.root(): ViewGroup = find<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup

/** Builds and starts the activity that intent names, as the host does. */
fun launch(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
