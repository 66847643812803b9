package com.ixneren.dxkt.component;

/**
 * OkHttp 请求封装。树中只有 CourseBuiedInfo 声明了此类型的字段，没有调用任何成员
 */
public class OkHttpRequest {
}
