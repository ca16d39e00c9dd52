/*
 * Names the drawing, decoration and save actions an editing tool can represent.
 */
package com.gallanix.tools;

public enum ToolType {
    BRUSH,
    TEXT,
    ERASER,
    FILTER,
    EMOJI,
    STICKER,
    SAVE,
    SAVEANDSEND,
    SAVEANDDOWNLOAD,
}
