/*
 * Repository for the camera screens: local document records go through FileDatabase and the
 * recognition and translation calls through GSRemoteDataSource, each moved onto the IO dispatcher
 * with withContext so callers on the main thread are not blocked. Results come back as the
 * underlying calls give them.
 */
package com.xw.scan.lightspeed.repository

import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.dao.FileDatabase
import com.xw.scan.lightspeed.repository.datasource.GSRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.util.HashMap

/** The documents store and the recognition services, each call on the IO dispatcher. */
class CameraRepositor(
    private val fileDatabase: FileDatabase,
    private val remoteDataSource: GSRemoteDataSource
) {

    /** Returns the new row id. */
    suspend fun insertFile(bean: FileDaoBean) = withContext(Dispatchers.IO) { fileDatabase.insert(bean) }

    /**
     * Same query as getFileList, which only delegates here.
     */
    suspend fun queryFileList() = withContext(Dispatchers.IO) { fileDatabase.queryAll() }

    suspend fun queryFile(id: Int) = withContext(Dispatchers.IO) { fileDatabase.query(id) }

    /**
     * Alias of queryFile; both take the same path.
     */
    suspend fun getFileInfo(id: Int) = queryFile(id)

    /**
     * Alias of queryFileList.
     */
    suspend fun getFileList() = queryFileList()

    /**
     * The database result is discarded; an exception from it reaches the caller.
     */
    suspend fun updateFile(bean: FileDaoBean) {
        withContext(Dispatchers.IO) { fileDatabase.update(bean) }
    }

    suspend fun deleteFile(bean: FileDaoBean) {
        withContext(Dispatchers.IO) { fileDatabase.delete(bean) }
    }

    /**
     * Each recognition call passes the token and form fields on unchanged; an exception from the
     * data source reaches the caller.
     */
    suspend fun stretchRestore(token: String, body: HashMap<String, String>) =
        withContext(Dispatchers.IO) { remoteDataSource.stretchRestore(token, body) }

    suspend fun redWine(token: String, body: HashMap<String, String>) =
        withContext(Dispatchers.IO) { remoteDataSource.redWine(token, body) }

    suspend fun carQuality(token: String, body: HashMap<String, String>) =
        withContext(Dispatchers.IO) { remoteDataSource.carQuality(token, body) }

    suspend fun locationIdenty(token: String, body: HashMap<String, String>) =
        withContext(Dispatchers.IO) { remoteDataSource.locationIdenty(token, body) }

    suspend fun carIdenty(token: String, body: HashMap<String, String>) =
        withContext(Dispatchers.IO) { remoteDataSource.carIdenty(token, body) }

    suspend fun sealIdenty(token: String, body: HashMap<String, String>) =
        withContext(Dispatchers.IO) { remoteDataSource.sealIdenty(token, body) }

    suspend fun businessLicense(token: String, body: HashMap<String, String>) =
        withContext(Dispatchers.IO) { remoteDataSource.businessLicense(token, body) }

    /**
     * The text parts and the image part are passed on unchanged.
     */
    suspend fun getTranslation(
        token: String,
        params: HashMap<String, RequestBody>,
        image: MultipartBody.Part
    ) = withContext(Dispatchers.IO) { remoteDataSource.getTranslation(token, params, image) }
}
