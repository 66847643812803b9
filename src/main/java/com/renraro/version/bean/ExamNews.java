package com.renraro.version.bean;

/**
 * 考试资讯。首页只声明了它的列表，没有读写任何字段。
 */
public class ExamNews {
}
