/*
 * Config endpoints; AdConfigManager.getUrl uses the test address when isDebug is true.
 */
package com.elrania.adlibrary.adConfig

const val GET_AD_CONFIG_URL = "https://config-gateway.example/config/client"

const val GET_AD_CONFIG_URL_DN1 = "http://config-gateway-test.example:9230/config/client"
