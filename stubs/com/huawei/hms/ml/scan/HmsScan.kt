/*
 * Stand-in for Huawei's scan kit (see com/huawei/hms/hmsscankit/RemoteView.kt): one decoded code,
 * of which the app reads the text.
 */
package com.huawei.hms.ml.scan

class HmsScan(@JvmField val originalValue: String)
