package com.ixneren.dxkt.modules.personal.ui;

import com.ixneren.dxkt.modules.coursecenter.ui.ImageAdapterWebview;

/**
 * 消息中心里带链接的消息：用网页打开（extras title、url），与 ImageAdapterWebview 相同
 */
public class MessageUrlWebview extends ImageAdapterWebview {
}
