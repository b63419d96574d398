// Stand-in for the IM SDK's UserInfoProvider: where the SDK would ask for names and avatars. The
// in-memory service shows none, so it asks nothing.
package com.netease.nimlib.sdk.uinfo;

public interface UserInfoProvider {
}
