// Stand-in for the IM UI kit's LocationProvider: the app's source of locations. The kit's panels
// offer no location messages, so it is asked nothing.
package com.netease.nim.uikit.api.model.location;

public interface LocationProvider {
}
