// Stand-in for the WeChat SDK's BaseReq (not served by any registry): a request WeChat sends to
// the app. Billing is not rebuilt, so none is ever delivered.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
