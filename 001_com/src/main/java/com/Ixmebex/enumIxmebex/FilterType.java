/*
 * Filter levels heading, root and content, plus binary option variants.
 */
package com.Ixmebex.enumIxmebex;

public enum FilterType {
    heading, root, content,bo_root,bo_content
}
