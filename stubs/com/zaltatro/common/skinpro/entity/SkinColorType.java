// Stand-in for the host app's skin colour kinds.
package com.zaltatro.common.skinpro.entity;

public enum SkinColorType {
    INPUT_BACKGROUND, SECONDARY_TEXT, TITLE_ICON
}
