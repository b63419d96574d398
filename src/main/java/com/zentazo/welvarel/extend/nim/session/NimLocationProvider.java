package com.zentazo.welvarel.extend.nim.session;

import com.netease.nim.uikit.api.model.location.LocationProvider;

/**
 * 地理位置提供者（应用不发送位置消息）
 */
public class NimLocationProvider implements LocationProvider {
}
