/*
 * Holds the state behind a four-level area picker (province, city, district, street) for adding,
 * editing or deleting a shipping address. Region lists come from getRegions keyed by a parent area
 * id, and each level is kept in its own list. Results, save and delete outcomes go out through
 * LiveData. For an existing address, loadAllAreas fetches all four levels from the ids in parms,
 * and each successful response calls advanceCheck. That counts stages under a lock and runs
 * tryCompleteAddress, which at stage 4 marks the saved items, builds tabs and joins the full
 * address.
 */
package com.zenbevel.shopping.model

import androidx.lifecycle.MutableLiveData
import shopping.api.ShoppingApi
import com.zenbevel.library.base.BaseViewModel
import com.zenbevel.shopping.R
import com.zenbevel.shopping.bean.ProvinceCityAreaBean
import com.zenbevel.shopping.bean.TabBean
import com.zenbevel.shopping.bean.parms.AddShippingAddressParms
import util.Logger
import app.util.ToastUtil

class AddShippingAddressViewModel: BaseViewModel<ShoppingApi>() {

    /**
     * Level -1 resets from the provinces down. For example, 0 unselects every city and empties
     * districts and streets but keeps the province and city lists, while 2 only unselects streets.
     * Any other value does nothing.
     */
    fun clearLowerLevels(level: Int) {
        if (level == -1) {
            provinces.forEach {
                it.isSel = false
            }
            cities.clear()
            districts.clear()
            streets.clear()
        }
        if (level == 0) {
            cities.forEach {
                it.isSel = false
            }
            districts.clear()
            streets.clear()
        }
        if (level == 1) {
            districts.forEach {
                it.isSel = false
            }
            streets.clear()
        }
        if (level == 2) {
            streets.forEach {
                it.isSel = false
            }
        }
    }

    /**
     * Carries each list fetched by loadAreaList to the picker for display.
     */
    val areaListLiveData by lazy { MutableLiveData<ArrayList<ProvinceCityAreaBean>>() }

    val saveSuccess by lazy { MutableLiveData<Boolean>() }

    /**
     * Set to true by loadAreaList when a street request returns nothing, meaning there is no
     * street to pick.
     */
    val loadingState by lazy { MutableLiveData<Boolean>(false) }

    val deleteSuccess by lazy { MutableLiveData<Boolean>() }

    val addressLiveData by lazy { MutableLiveData<String>() }

    /**
     * Request body for saveAddress; its province, city, district and town ids also drive the
     * preselection in tryCompleteAddress.
     */
    val parms by lazy { AddShippingAddressParms() }
    val provinces = arrayListOf<ProvinceCityAreaBean>()
    val cities = arrayListOf<ProvinceCityAreaBean>()
    val districts = arrayListOf<ProvinceCityAreaBean>()
    val streets = arrayListOf<ProvinceCityAreaBean>()
    /**
     * Filled by tryCompleteAddress with one tab per matched level, in order from province to
     * street.
     */
    val tabs = arrayListOf<TabBean>()
    var provinceName: String = ""
    var cityName: String = ""
    var districtName: String = ""
    var streetName: String = ""
    var fullAddress: String = ""
    var provinceTab: TabBean? = null
    var cityTab: TabBean? = null
    var districtTab: TabBean? = null
    var streetTab: TabBean? = null
    /**
     * -1 when idle; loadAllAreas sets it to 0 and each successful level load adds one, so 4 means
     * all four responses arrived.
     */
    var checkStage: Int = -1
    private val lock = Any()

    /**
     * The default "0" asks for top-level areas. The province list is replaced, not appended, and
     * passing null explicitly throws at the !! check.
     */
    fun loadProvinces(areaId: String? = "0") {
        loadingLiveData.postValue(true)
        val regions = createApi().getRegions(mapOf( "area_id" to areaId!!))
        httpResponseInSonThread(regions, {
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, {
            val data = it.data
            if (data != null) {
                provinces.clear()
                provinces.addAll(data)
            }
            loadingLiveData.postValue(false)
        })
    }

    // 加载省市区列表
    fun loadAreaList(area_id: String, level: Int) {
        loadingLiveData.postValue(true)
        val api = createApi()
        val regions = api.getRegions(mapOf("area_id" to area_id))

        httpResponseInSonThread(regions, {
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, {
            val data = it.data
            if (data != null) {
                // Appends to the list for this level; an unknown level stores nothing but its data
                // is still posted below.
                when (level) {
                    0 -> provinces
                    1 -> cities
                    2 -> districts
                    3 -> streets
                    else -> null
                }?.apply {
                    addAll(data)
                }

                // 对于街道分支, 有些数据没有街道, 此时通过loadingState标识通知
                if (data.isEmpty() && level == 3 || level == 4) {
                    loadingState.postValue(true)
                } else {
                    areaListLiveData.postValue(data)
                }

            }
            loadingLiveData.postValue(false)
        })
    }

    /**
     * Counts tryCompleteAddress calls for its log line; loadAllAreas resets it.
     */
    private var checkCount = 0

    /**
     * Appends one level's result. The success path always calls advanceCheck, even when data is
     * null, while a failure only shows the error and does not advance the stage.
     */
    private suspend fun loadAreasFor(areaId: String, level: Int) {
        launchSonThread({
            val api = createApi()
            val regions = api.getRegions(mapOf("area_id" to areaId))
            httpResponse(regions, {
                loadingLiveData.postValue(false)
                ToastUtil.show(it)
            }, {
                val data: ArrayList<ProvinceCityAreaBean>? = it.data
                if (null != data) {
                    when(level) {
                        0 -> provinces
                        1 -> cities
                        2 -> districts
                        3 -> streets
                        else -> null
                    }?.apply {
                        addAll(data)
                    }
                }
                advanceCheck()
            })
        }) {
            ToastUtil.show(R.string.err_network_timeout)
            loadingLiveData.postValue(false)
        }
    }

    /**
     * Requests the levels in province, city, district, street order, using the saved ids as
     * parents; a missing id is sent as an empty string.
     */
    fun loadAllAreas() {
        checkCount = 0
        loadingLiveData.postValue(true)
        checkStage = 0
        launchSonThread({
            loadAreasFor("0", 0)
            val provinceAreaId = parms.province_area_id ?: ""
            loadAreasFor(provinceAreaId, 1)

            val cityAreaId = parms.city_area_id ?: ""
            loadAreasFor(cityAreaId, 2)

            val districtAreaId = parms.district_area_id ?: ""
            loadAreasFor(districtAreaId, 3)
        }) {
            ToastUtil.show(R.string.err_network_timeout)
            loadingLiveData.postValue(false)
        }
    }

    fun advanceCheck() {
        // Incrementing and checking under one lock means two responses that finish together cannot
        // both act on the same stage value.
        synchronized(lock) {
            checkStage++
            tryCompleteAddress()
        }
    }

    fun saveAddress() {
        loadingLiveData.postValue(true)
        httpResponseInSonThread(createApi().saveRegion(parms), {
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, {
            // saveSuccess is posted only when the response reports success; otherwise the server
            // message is shown, if there is one.
            if (it.success()) {
                saveSuccess.postValue(true)
            } else {
                it.message?.apply {
                    ToastUtil.show(this)
                }
            }
            loadingLiveData.postValue(false)
        })
    }

    // 省市区数据齐全且四级都已加载时, 生成标签和完整地址
    fun tryCompleteAddress() {
        checkCount++
        Logger.log("checkDatas  num = " + checkCount + "  isCheckDatasNem = " + checkStage + "   省 = " + provinces.size + "   市 = " + cities.size + "   区 = " + districts.size)
        // Streets are not required, so an address whose district has no streets still completes.
        // Setting the stage back to -1 stops a later call from building the tabs twice.
        if (provinces.isNotEmpty() && cities.isNotEmpty() && districts.isNotEmpty() && checkStage == 4) {
            Logger.log("checkDatas  if")
            checkStage = -1
            // The saved ids pick each level's item, name and tab, so the form and the picker show the saved area.
            provinces.find { it.id == parms.province }?.let { it.isSel = true; provinceName = it.area_name ?: ""; provinceTab = TabBean(provinceName, 4, tag = it) }
            cities.find { it.id == parms.city }?.let { it.isSel = true; cityName = it.area_name ?: ""; cityTab = TabBean(cityName, 4, tag = it) }
            districts.find { it.id == parms.district }?.let { it.isSel = true; districtName = it.area_name ?: ""; districtTab = TabBean(districtName, 4, tag = it) }
            streets.find { it.id == parms.town }?.let { it.isSel = true; streetName = it.area_name ?: ""; streetTab = TabBean(streetName, 4, tag = it) }
            provinceTab?.apply {
                tabs.add(this)
            }
            cityTab?.apply {
                tabs.add(this)
            }
            districtTab?.apply {
                tabs.add(this)
            }
            streetTab?.apply {
                tabs.add(this)
            }
            // Names joined with no separator, e.g. "A", "B", "C" and an empty street give "ABC".
            fullAddress = provinceName + cityName + districtName + streetName

            loadingLiveData.postValue(false)
            addressLiveData.postValue(fullAddress)
        } else if (checkStage == 4) {
            checkStage = -1
            loadingLiveData.postValue(false)
        }
    }

    fun deleteAddress(receiving_address_id: String) {
        loadingLiveData.postValue(true)
        val api = createApi()
        val deleteRegion = api.deleteRegion(mapOf("receiving_address_id" to receiving_address_id))
        httpResponseInSonThread(deleteRegion, {
            loadingLiveData.postValue(false)
            ToastUtil.show(it)
        }, {
            // The message is shown whether or not the call succeeded; a null message shows an
            // empty string.
            if (it.success()) {
                deleteSuccess.postValue(true)
            }
            ToastUtil.show(it.message?:"")
            loadingLiveData.postValue(false)
        })
    }
}
