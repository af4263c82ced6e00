// 替身：百度检索 SDK 的联想词结果（替身不做联想检索，只出现在回调签名里）。
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
