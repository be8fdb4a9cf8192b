/*
 * Declares an empty type with no fields, constructors or methods of its own.
 */
package com.samsung.sec.android.inputmethod.axt9.widget;

public class DioListItem {
}
