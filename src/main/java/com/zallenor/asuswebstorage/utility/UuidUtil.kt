/*
 * Keeps a per-device identifier that persists across app data clears by storing an AES-encrypted
 * random UUID in a hidden file in the shared Documents folder. createOrGetUUID asks searchFile for
 * a reader on that file and decrypts what it reads with Build.BRAND as the key. If nothing usable
 * comes back, it falls back to writeToFile. Both helpers branch on API level 29: newer devices go
 * through MediaStore, and older ones use direct paths under external storage. writeToFile also
 * copies the encrypted value into the "aws" preferences under "device_id".
 */
package com.zallenor.asuswebstorage.utility

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.util.UUID

class UuidUtil(context: Context) {
	private val context: Context
	private val contentResolver: ContentResolver
	fun createOrGetUUID(): String? {
		var uuid: String? = null
		val input = searchFile()
		if (input != null) {
			val sb = StringBuilder()
			// appendLine adds a newline after every line, so a stored single line "abc" reaches
			// the decryption as "abc\n".
			input.forEachLine { sb.appendLine(it) }
			uuid = EncryptUtility().decryptByAES(Build.BRAND, sb.toString())
		}
		// A missing file, or a null or empty decryption result, makes a new identifier; the caller
		// always gets the plain UUID, never the encrypted form.
		return if (uuid != null && uuid.length > 0) uuid else writeToFile()
	}

	private fun searchFile(): InputStreamReader? {
		var input: InputStreamReader? = null
		if (Build.VERSION.SDK_INT >= 29) {
			var itemUri: Uri?
			val cursor = contentResolver.query(
					MediaStore.Files.getContentUri("external"), null, null, null, null)
			if (cursor != null && cursor.moveToFirst()) {
				itemUri = null
				// Walks every row of the external Files collection, and the first row whose
				// display name matches wins; the stream is opened before the cursor is closed.
				do {
					val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME))
					if (name == FILE_NAME) {
						itemUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)))
						break
					}
				} while (cursor.moveToNext())
				if (itemUri != null) {
					val stream = contentResolver.openInputStream(itemUri)
					input = InputStreamReader(stream)
				}
			}
			cursor?.close()
		} else {
			val rootPath = Environment.getExternalStorageDirectory()
			// The leading slash still resolves as a child, giving the Documents folder under the
			// external storage root.
			val newPath = File(rootPath, "/Documents")
			val configFile = File(newPath.absolutePath, FILE_NAME)
			if (configFile.exists()) {
				input = InputStreamReader(FileInputStream(configFile))
			}
		}
		return input
	}

	private fun writeToFile(): String? {
		val uuid = UUID.randomUUID().toString()
		val output: OutputStream?
		if (Build.VERSION.SDK_INT >= 29) {
			val values = ContentValues()
			values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, FILE_NAME)
			values.put(MediaStore.Files.FileColumns.MIME_TYPE, "text/*")
			// Places the new entry in the shared Documents folder, so a later searchFile finds it
			// by display name.
			values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS)
			val uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), values)
			output = contentResolver.openOutputStream(uri!!)
		} else {
			val rootPath = Environment.getExternalStorageDirectory()
			val newPath = File(rootPath, "/Documents")
			if (!newPath.exists()) {
				newPath.mkdirs()
			}
			val configFile = File(newPath.absolutePath, FILE_NAME)
			if (!configFile.exists()) {
				configFile.createNewFile()
			}
			output = FileOutputStream(configFile)
		}
		// The file and the preference hold the encrypted text, which createOrGetUUID later
		// decrypts with the same key.
		val result = EncryptUtility().encryptByAES(Build.BRAND, uuid)
		output?.use { it.write(result.toByteArray()) }
		SharedPreferencesUtility(context, "aws").setStringValue("device_id", result)
		return uuid
	}

	companion object {
		private const val FILE_NAME = ".asc.config"
	}

	init {
		this.context = context
		contentResolver = context.contentResolver
	}
}
