// Stand-in for MaterialStyledDialogs' Style: the header look (only the title header is used).
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    HEADER_WITH_TITLE
}
