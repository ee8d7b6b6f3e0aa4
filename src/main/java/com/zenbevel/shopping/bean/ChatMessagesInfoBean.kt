/*
 * Carries avatar, working-time and hotline text, each nullable with a null default.
 */
package com.zenbevel.shopping.bean

data class ChatMessagesInfoBean(
        val avatar: String?=null,
        val work_time: String?=null,
        val hotline: String?=null
)
