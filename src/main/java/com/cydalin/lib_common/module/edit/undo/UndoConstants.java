/*
 * Operation-type strings for the undoable edits, grouped by the clip kind or project setting they
 * touch, plus a sizing hint for the undo stacks. A recorded UndoInfo stores one OPT_ value as
 * optType, and on undo or redo UndoManager hands that string to UndoUtils. UndoUtils supplies a
 * base type and the name of an IUndoInterface implementation to load by reflection. Only the add
 * and del base types get their own callbacks; every other base type ends in onClipModified with
 * the full OPT_ string.
 */
package com.cydalin.lib_common.module.edit.undo;

/**
 * <pre>
 *
 *     desc   : Undo/Redo操作相关常量管理
 * </pre>
 */
public class UndoConstants {
    /**
     * UndoManager passes this as the initial capacity when it creates its undo and redo
     * ArrayDeques.
     */
    public static final int UNDO_CAPACITY = 20; // undo/redo栈数量容量

    // 操作类型
    public static final String OPT_VIDEO_CLIP_ADD = "opt_video_clip_add";
    public static final String OPT_VIDEO_CLIP_DEL = "opt_video_clip_del";
    /**
     * Reordering is its own type; when it is routed as a modification, the full string reaches
     * onClipModified, so a handler can tell a drag-sort from a plain modification.
     */
    public static final String OPT_VIDEO_CLIP_DRAG_SORT = "opt_video_clip_drag_sort";
    public static final String OPT_VIDEO_CLIP_MOD = "opt_video_clip_mod";
    /**
     * Left and right trims are separate values, so a handler can learn from optType alone which
     * edge of the clip moved.
     */
    public static final String OPT_VIDEO_CLIP_TRIM_LEFT = "opt_video_clip_trim_left";
    public static final String OPT_VIDEO_CLIP_TRIM_RIGHT = "opt_video_clip_trim_right";

    public static final String OPT_PROJECT_COVER_MOD = "opt_project_cover_mod";

    public static final String OPT_GRAFFITI_CLIP_ADD = "opt_graffiti_clip_add";
    public static final String OPT_GRAFFITI_CLIP_DEL = "opt_graffiti_clip_del";

    /**
     * On undo, a modify handler gets an UndoInfo whose dataSource is the snapshot taken before
     * this edit; on redo it gets the entry's own post-edit snapshot.
     */
    public static final String OPT_SOUND_CLIP_ADD = "opt_sound_clip_add";
    public static final String OPT_SOUND_CLIP_DEL = "opt_sound_clip_del";
    public static final String OPT_SOUND_CLIP_MOD = "opt_sound_clip_mod";

    public static final String OPT_MUSIC_CLIP_ADD = "opt_music_clip_add";
    public static final String OPT_MUSIC_CLIP_DEL = "opt_music_clip_del";
    public static final String OPT_MUSIC_CLIP_MOD = "opt_music_clip_mod";

    /**
     * Like every type, these are undone by replacing the live timeline with the previous snapshot
     * after the handler runs, even if the handler throws.
     */
    public static final String OPT_PROJECT_ADJUST_ALL = "opt_project_adjust_all";
    public static final String OPT_PROJECT_MUTE_ALL = "opt_project_mute_all";

    /**
     * The PIP group adds a split type to add, delete and modify; its routing follows whatever base
     * type UndoUtils returns for it.
     */
    public static final String OPT_PIP_CLIP_ADD = "opt_pip_clip_add";
    public static final String OPT_PIP_CLIP_DEL = "opt_pip_clip_del";
    public static final String OPT_PIP_CLIP_SPLIT = "opt_pip_clip_split";
    public static final String OPT_PIP_CLIP_MOD = "opt_pip_clip_mod";

    public static final String OPT_TRANSITION_CLIP_ADD = "opt_transition_clip_add";
    public static final String OPT_TRANSITION_CLIP_DEL = "opt_transition_clip_del";
    public static final String OPT_TRANSITION_CLIP_MOD = "opt_transition_clip_mod";

    /**
     * Intensity and apply-all differ only in their strings; when routed as modifications,
     * onClipModified receives that string as its first argument to tell them apart.
     */
    public static final String OPT_FILTER_CLIP_MOD_INTENSITY = "opt_filter_clip_mod_intensity";
    public static final String OPT_FILTER_CLIP_MOD_APPLY_ALL = "opt_filter_clip_mod_apply_all";

    /**
     * Its value holds both mod and add, so whether onClipAdd or onClipModified handles it depends
     * on the base type UndoUtils extracts.
     */
    public static final String OPT_FILTER_CLIP_MOD_ADD = "opt_filter_clip_mod_add";

    /**
     * Effect clips add intensity, drag and left and right trim types to add, delete and modify,
     * letting handlers branch on the exact change.
     */
    public static final String OPT_EFFECT_CLIP_ADD = "opt_effect_clip_add";
    public static final String OPT_EFFECT_CLIP_DEL = "opt_effect_clip_del";
    public static final String OPT_EFFECT_CLIP_MOD = "opt_effect_clip_mod";
    public static final String OPT_EFFECT_CLIP_MOD_INTENSITY = "opt_effect_clip_mod_intensity";
    public static final String OPT_EFFECT_CLIP_DRAG = "opt_effect_clip_drag";
    public static final String OPT_EFFECT_CLIP_TRIM_LEFT = "opt_effect_clip_trim_left";
    public static final String OPT_EFFECT_CLIP_TRIM_RIGHT = "opt_effect_clip_trim_right";

    /**
     * Captions have one type per editable attribute, so a single attribute change can be told
     * apart by optType even though the whole timeline snapshot is restored either way.
     */
    public static final String OPT_CAPTION_CLIP_ADD = "opt_caption_clip_add";
    public static final String OPT_CAPTION_CLIP_DEL = "opt_caption_clip_del";
    public static final String OPT_CAPTION_CLIP_DRAG = "opt_caption_clip_drag";
    public static final String OPT_CAPTION_CLIP_MOD_TEXT = "opt_caption_clip_mod_text";
    public static final String OPT_CAPTION_CLIP_MOD_STYLE = "opt_caption_clip_mod_style";
    public static final String OPT_CAPTION_CLIP_MOD_FONT = "opt_caption_clip_mod_font";
    public static final String OPT_CAPTION_CLIP_MOD_TEXT_SIZE = "opt_caption_clip_mod_text_size";
    public static final String OPT_CAPTION_CLIP_MOD_COLOR = "opt_caption_clip_mod_color";
    public static final String OPT_CAPTION_CLIP_MOD_LETTER_SPACING = "opt_caption_clip_mod_letter_spacing";
    public static final String OPT_CAPTION_CLIP_MOD_LINE_SPACING = "opt_caption_clip_mod_line_spacing";
    public static final String OPT_CAPTION_CLIP_MOD_ALIGN = "opt_caption_clip_mod_align";
    public static final String OPT_CAPTION_CLIP_MOD_BOLD = "opt_caption_clip_mod_bold";
    public static final String OPT_CAPTION_CLIP_MOD_ITALIC = "opt_caption_clip_mod_italic";
    public static final String OPT_CAPTION_CLIP_MOD_UNDERLINE = "opt_caption_clip_mod_underline";
    public static final String OPT_CAPTION_CLIP_MOD_SHADOW = "opt_caption_clip_mod_shadow";
    public static final String OPT_CAPTION_CLIP_MOD_BORDER = "opt_caption_clip_mod_border";
    public static final String OPT_CAPTION_CLIP_MOD_BACKGROUND = "opt_caption_clip_mod_background";
    public static final String OPT_CAPTION_CLIP_MOD_BUBBLE = "opt_caption_clip_mod_bubble";
    public static final String OPT_CAPTION_CLIP_MOD_ANIMATION = "opt_caption_clip_mod_animation";
    public static final String OPT_CAPTION_CLIP_MOD_POSITION = "opt_caption_clip_mod_position";
    public static final String OPT_CAPTION_CLIP_MOD_ROTATE = "opt_caption_clip_mod_rotate";
    public static final String OPT_CAPTION_CLIP_MOD_TRANSLATE = "opt_caption_clip_mod_translate";
    public static final String OPT_CAPTION_CLIP_MOD_SCALE = "opt_caption_clip_mod_scale";
    public static final String OPT_CAPTION_CLIP_SPLIT = "opt_caption_clip_split";

    public static final String OPT_CAPTION_CLIP_MOD_RICH = "opt_caption_clip_mod_rich";

    public static final String OPT_COMPOUND_CAPTION_CLIP_ADD = "opt_compound_caption_clip_add";
    public static final String OPT_COMPOUND_CAPTION_CLIP_DEL = "opt_compound_caption_clip_del";
    public static final String OPT_COMPOUND_CAPTION_CLIP_MOD = "opt_compound_caption_clip_mod";

    public static final String OPT_CANVAS_CLIP_MOD = "opt_canvas_clip_mod";
    public static final String OPT_ASSERT_CLIP_MOD = "opt_assert_clip_mod";
    public static final String OPT_RESOLUTION_CLIP_MOD = "opt_resolution_clip_mod";

    /**
     * Caption trims sit apart from the caption group but follow the same left/right split as the
     * video, effect and sticker trims.
     */
    public static final String OPT_CAPTION_CLIP_TRIM_LEFT = "opt_caption_clip_trim_left";
    public static final String OPT_CAPTION_CLIP_TRIM_RIGHT = "opt_caption_clip_trim_right";

    public static final String OPT_STICKER_CLIP_ADD = "opt_sticker_clip_add";
    public static final String OPT_STICKER_CLIP_DEL = "opt_sticker_clip_del";
    public static final String OPT_STICKER_CLIP_DRAG = "opt_sticker_clip_drag";
    public static final String OPT_STICKER_CLIP_MODE = "opt_sticker_clip_mod";
    public static final String OPT_STICKER_CLIP_MOD_FLIP = "opt_sticker_clip_mod_flip";
    public static final String OPT_STICKER_CLIP_MOD_ROTATE = "opt_sticker_clip_mod_rotate";
    public static final String OPT_STICKER_CLIP_MOD_TRANSLATE = "opt_sticker_clip_mod_translate";
    public static final String OPT_STICKER_CLIP_MOD_SCALE = "opt_sticker_clip_mod_scale";

    public static final String OPT_STICKER_CLIP_MOD_ANIMATION = "opt_sticker_clip_mod_animation";
    public static final String OPT_STICKER_CLIP_MOD_VOLUME = "opt_sticker_clip_mod_volume";

    /**
     * Stickers also support split and left and right trims, the same three actions captions have.
     */
    public static final String OPT_STICKER_CLIP_SPLIT = "opt_sticker_clip_split";
    public static final String OPT_STICKER_CLIP_TRIM_LEFT = "opt_sticker_clip_trim_left";
    public static final String OPT_STICKER_CLIP_TRIM_RIGHT = "opt_sticker_clip_trim_right";

    // 基本操作类型表示
    public static final String OPT_BASE_TYPE_ADD = "add";
    /**
     * UndoManager compares the base type with the literals "add" and "del", which equal the first
     * two values; mod, drag, trim and any other base type fall through to onClipModified on both
     * undo and redo.
     */
    public static final String OPT_BASE_TYPE_DEL = "del";
    public static final String OPT_BASE_TYPE_MOD = "mod";
    public static final String OPT_BASE_TYPE_DRAG = "drag";
    public static final String OPT_BASE_TYPE_TRIM = "trim";
}
