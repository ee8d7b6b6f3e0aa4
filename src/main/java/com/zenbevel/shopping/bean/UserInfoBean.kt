/*
 * Holds user fields: id defaults to -1 and isset_pwd to true, while mobile, access_token and
 * nickname default to empty strings.
 */
package com.zenbevel.shopping.bean

data class UserInfoBean(val id:Int? = -1,var realname:String? = null,var department:String? = null,var mobile:String? = "",var access_token:String? ="",var nickname:String?="",var head_portrait:String? = null,val isset_pwd:Boolean? = true)
