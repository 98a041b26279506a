/*
 * Builds lists of `MediaResourceInfo` for the media picker from two sources. Pixabay photo search
 * runs through OkHttp: `requestPixabayResource` picks a key and encodes the query, and
 * `enqueueRequest` maps each hit into a resource. Hits already present in the local Pixabay
 * resource view are reused via `checkDownLoaded`. Results and failures are reported to `view` from
 * the OkHttp callback thread. The two Observables run their work on the io scheduler and deliver
 * on the main thread. `collectAllResources` merges local plugin audio with online samples,
 * skipping duplicates.
 */
package app.media.album

import android.net.Uri
import android.text.TextUtils
import app.market.sample.MarketSampleApi
import app.media.AddResourcesHelper
import app.net.api.ServerUrls
import app.market.response.ApiResponse
import resource.ResourceHelper
import app.resource.text.api.TextGroup
import com.google.gson.Gson
import com.cydalin.common.bean.MediaResourceInfo
import com.cydalin.edit.business.market.bean.MarketSampleBean
import com.cydalin.edit.ui.resource.bean.PixabayImage
import com.cydalin.edit.ui.resource.bean.PixabayImageResponse
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException
import java.util.ArrayList
import java.util.HashSet

class PixabaySearch : PixabayBasePresenter() {
    /**
     * Returns null when the status is unsuccessful, in which case the response is closed here, or
     * when the body text is empty. Otherwise Gson maps the body into the given class. `body()!!`
     * throws if a successful response carries no body.
     */
    fun <T> parseResponse(response: Response, pixabayImageResponse: Class<T>): T? {
        var imageSearch: T? = null
        if (response.isSuccessful) {
            val responseBody: ResponseBody = response.body()!!
            val string: String? = responseBody.string()
            if (!TextUtils.isEmpty(string)) {
                imageSearch = Gson().fromJson(string, pixabayImageResponse)
            }
        } else {
            response.close()
        }
        return imageSearch
    }

    fun enqueueRequest(
        okHttpClient: OkHttpClient, builder: Request.Builder,
        pixabayApiKey: String, searchKeyword: String,
        pageIndex: Int, pageSize: Int
    ) {
        // `searchKeyword` must already be URL-encoded. `requestPixabayResource` does this with
        // `Uri.encode`. The final URL passes through `ServerUrls.resolve`.
        builder.url(ServerUrls.resolve("https://pixabay.com/api/?key=$pixabayApiKey&q=$searchKeyword&image_type=photo&page=$pageIndex&per_page=$pageSize&safesearch=true"))
        builder.get()
        okHttpClient.newCall(builder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // `pageIndex` is passed back so the view can tell which page failed.
                view?.callPixabayImageResourceFailure(pageIndex)
            }

            override fun onResponse(call: Call, response: Response) {
                val imageSearch = parseResponse(response, PixabayImageResponse::class.java)
                val result: ArrayList<MediaResourceInfo> = ArrayList<MediaResourceInfo>()
                // A null parse result sends no callback at all. A parsed response with no hits
                // still reports success, with an empty list and the response's total.
                if (null != imageSearch) {
                    val hits: List<PixabayImage>? = imageSearch.hits
                    if (null != hits && !hits.isEmpty()) {
                        val resourceHelper = ResourceHelper.getInstance()
                        val imageManager = resourceHelper.pixabalResourceManager
                        val photos = imageManager.resourcesView
                        for (hit in hits) {
                            val resourceInfo = MediaResourceInfo()
                            resourceInfo.type = 1
                            resourceInfo.source = 1
                            // A hit already in the local view gets its id, cover and path from the
                            // stored record and needs no download. Otherwise the remote web-format
                            // and preview URLs are used, and `isNeedDown` is set.
                            if (!checkDownLoaded(photos, hit, resourceInfo)) {
                                resourceInfo.path = hit.webformatURL
                                resourceInfo.coverPath = hit.previewURL
                                resourceInfo.id = hit.id.toString()
                                resourceInfo.isNeedDown = true
                            } else {
                                resourceInfo.isNeedDown = false
                            }
                            val path = resourceInfo.path
                            if (null != path) {
                                // The name lies between the last "/" and the last ".", and the
                                // suffix comes after the last ".". For example, ".../abc_640.jpg"
                                // gives name "abc_640" and mimeType "image/jpg". Suffixes other
                                // than jpg, png and webp leave mimeType unset.
                                val indexStart = path.lastIndexOf("/") + 1
                                val indexEnd = path.lastIndexOf(".")
                                resourceInfo.name = path.substring(indexStart, indexEnd)
                                val suffix = path.substring(path.lastIndexOf(".") + 1)
                                if ("jpg" == suffix) {
                                    resourceInfo.mimeType = "image/jpg"
                                } else if ("png" == suffix) {
                                    resourceInfo.mimeType = "image/png"
                                } else if ("webp" == suffix) {
                                    resourceInfo.mimeType = "image/webp"
                                }
                            }
                            result.add(resourceInfo)
                        }
                    }
                    view?.callPixabayImageResourceSuccess(result, imageSearch.total)
                }
            }
        })
    }

    override fun requestPixabayResource(query: String, pageIndex: Int, pageSize: Int) {
        val pixabayApiKeys: Array<String> = arrayOf(
            "YOUR_PIXABAY_API_KEY_1",
            "YOUR_PIXABAY_API_KEY_2",
            "YOUR_PIXABAY_API_KEY_3",
            "YOUR_PIXABAY_API_KEY_4",
            "YOUR_PIXABAY_API_KEY_5",
            "YOUR_PIXABAY_API_KEY_6",
            "YOUR_PIXABAY_API_KEY_7"
        )
        // The range 0..6 is written to match the seven-entry array, so changing the number of keys
        // means changing this bound too.
        val pixabayApiKey: String = pixabayApiKeys[(0..6).random()]
        val searchKeyword: String = Uri.encode(query)
        // Each request builds a new client and builder.
        val okHttpClient = OkHttpClient()
        val builder = Request.Builder()
        enqueueRequest(okHttpClient, builder, pixabayApiKey, searchKeyword, pageIndex, pageSize)
    }

    /**
     * 检测是否已下载
     */
    fun checkDownLoaded(photos: List<TextGroup>, pixabayImage: PixabayImage, res: MediaResourceInfo): Boolean {
        // Every group is scanned without stopping early, so when several labels match the hit's
        // id, the last match's fields win. An empty list returns false and leaves `res` untouched.
        var downloaded = false
        if (!photos.isEmpty()) {
            for (photo in photos) {
                val itemInfo = photo.item
                if (itemInfo.label.equals(pixabayImage.id.toString())) {
                    res.id = itemInfo.label
                    res.coverPath = itemInfo.owner
                    res.path = itemInfo.title
                    downloaded = true
                }
            }
        }
        return downloaded
    }

    /**
     * 获取Color资源
     */
    val colorResourcesObservable: Observable<ArrayList<MediaResourceInfo>>
        get() {
            // Each access creates a new cold Observable. The color list is built once per
            // subscription on the io scheduler and delivered on the main thread.
            return Observable.create(ObservableOnSubscribe<ArrayList<MediaResourceInfo>> { emitter ->
                val list: ArrayList<MediaResourceInfo> = AddResourcesHelper.createColorImages()
                emitter.onNext(list)
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    val allResourcesObservable: Observable<ArrayList<MediaResourceInfo>>
        get() {
            // Wraps the blocking `collectAllResources` so its network call runs on the io
            // scheduler rather than the main thread.
            return Observable.create(ObservableOnSubscribe<ArrayList<MediaResourceInfo>> { emitter -> emitter.onNext(collectAllResources()) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    /**
     * 获取资源
     */
    fun collectAllResources(): ArrayList<MediaResourceInfo> {
        val resourceHelper = ResourceHelper.getInstance()
        val audioProvider = resourceHelper.pluginManager
        // Collects the ids of local items so online samples with the same `onlyKey` are not added
        // twice.
        val existIds: MutableSet<String> = HashSet<String>()
        val resources: ArrayList<MediaResourceInfo> = ArrayList<MediaResourceInfo>()
        val audioItems = audioProvider.resourcesView
        if (null != audioItems) {
            for (item in audioItems) {
                val itemInfo = item.item
                val resourceInfo = MediaResourceInfo()
                resourceInfo.type = 16
                resourceInfo.id = item.id
                resourceInfo.path = itemInfo.code
                resourceInfo.name = itemInfo.displayName
                resourceInfo.coverPath = itemInfo.owner
                resourceInfo.isNeedDown = false
                resourceInfo.source = 2
                // Unlike online samples, local items get their real duration, read from the item's
                // `code` path.
                resourceInfo.duration = AddResourcesHelper.getVideoDuration(itemInfo.code)
                resources.add(resourceInfo)
                existIds.add(item.id)
            }
        }
        //在线音效
        val response: retrofit2.Response<ApiResponse<List<MarketSampleBean>>?>
        try {
            // `execute()` blocks the calling thread. Any exception, non-success status or error
            // flag in the body returns just the local items gathered so far. A null body also ends
            // with only local items.
            response = MarketSampleApi.getSamples().execute()
        } catch (e: Exception) {
            return resources
        }
        if (!response.isSuccessful) {
            return resources
        }
        val apiResponse = response.body()
        if (apiResponse != null) {
            if (apiResponse.hasError()) {
                return resources
            }
            val samples = apiResponse.data
            if (null != samples) {
                for (it in samples) {
                    if (!existIds.contains(it.onlyKey)) {
                        val resourceInfo = MediaResourceInfo()
                        resourceInfo.type = 16
                        resourceInfo.id = it.onlyKey
                        resourceInfo.path = it.downloadUrl
                        resourceInfo.name = it.name
                        resourceInfo.coverPath = it.picture
                        resourceInfo.isNeedDown = true
                        resourceInfo.md5 = it.md5
                        resourceInfo.source = 2
                        resourceInfo.version = it.version
                        // Online samples have no known duration yet, so they default to 5 * 1000 =
                        // 5000.
                        resourceInfo.duration = 5 * 1000.toLong() //默认
                        resources.add(resourceInfo)
                    }
                }
            }
        }
        return resources
    }
}
