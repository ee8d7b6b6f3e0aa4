/*
 * Backs a search screen by fetching keyword suggestions, coloring the typed text inside each one,
 * and running two requests that drive a shared progress flag. Each request goes through
 * httpResponseInSonThread with two callbacks: the failure callback shows the message in a toast,
 * and the success callback publishes results with postValue into the lazily created LiveData
 * fields. The search and availability requests set loadingLiveData to true before the call and
 * back to false in both callbacks, so the flag is cleared whether the call fails or succeeds.
 * loadTips leaves the flag untouched.
 */
package com.zenbevel.shopping.model

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.MutableLiveData
import shopping.api.ShoppingApi
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.SearchResultBean
import com.zenbevel.shopping.bean.TipsListDataListDataBean
import app.util.ResourceHelper
import app.util.ToastUtil

class SearchViewModel : BaseViewModel<ShoppingApi>() {
    val searchResults by lazy {
        MutableLiveData<List<SearchResultBean>>()
    }
    val tips by lazy {
        MutableLiveData<ArrayList<TipsListDataListDataBean>>()
    }
    /**
     * Starts false and is only ever set to true, by a successful checkSearchAvailability.
     */
    val loading by lazy {
        MutableLiveData(false)
    }

    var keyword = ""

    /**
     * 高亮处理
     *
     * @param v  需要处理的字符串
     * @param p  高亮的关键字字符串
     * @param color 高亮颜色
     */
    fun highlightKeyword(v: String, p: String, color: Int): SpannableString {
        val spannableString = SpannableString(v)
        // Only the first occurrence of p is colored. If p does not occur in v, indexOf gives -1 and
        // v is returned uncolored, as setSpan rejects a negative start. Example: v = "apple pie",
        // p = "pie" gives span 6..9.
        val startIndex = v.indexOf(p) // 获取初始位置
        if (startIndex < 0) return spannableString
        val endIndex = startIndex + p.length // 获取结束位置

        val textColor = ResourceHelper.getColor(color)
        val colorSpan = ForegroundColorSpan(textColor) // 初始化ForegroundColorSpan染色操作类
        spannableString.setSpan(
            colorSpan,
            startIndex,
            endIndex,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    fun loadTips(keyword: String) {
        val map: Map<String, String> = mapOf(
            "keyword" to keyword
        )

        // The request map carries only the keyword. On success, each tip's str is set to a colored
        // SpannableString. A null tip keyword is treated as empty, which never matches non-empty
        // search text.
        httpResponseInSonThread(createApi().searchKeywordTips(map), {
            ToastUtil.show(it)
        }, {
            it.data?.data.let { data ->
                data?.list?.let { dt ->
                    dt.forEach { tp ->
                        val key = tp.keyword ?: ""
                        tp.str = highlightKeyword(key, keyword, R.color.color_base_3478f6)
                    }
                    // The list is published only after every item is colored. If data or list is
                    // null, nothing is posted and the previous tips stay in place.
                    tips.postValue(dt as ArrayList<TipsListDataListDataBean>?)
                }
            }
        })
    }

    fun checkSearchAvailability() {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(createApi().clearSearchHistory(), {
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, {
            loading.postValue(true)
            loadingLiveData.postValue(false)
        })
    }

    fun search() {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(createApi().getSearchHistory(), {
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, {
            searchResults.postValue(it.data)
            loadingLiveData.postValue(false)
        })
    }
}
