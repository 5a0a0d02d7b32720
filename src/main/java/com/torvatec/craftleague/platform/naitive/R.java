package com.torvatec.craftleague.platform.naitive;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int provider_paths = 2131755009;

        private xml() {
        }
    }

    public static final class style {
        public static final int BottomDialog = 2131624104;
        public static final int BottomDialog_Animation = 2131624105;

        private style() {
        }
    }

    public static final class string {
        public static final int dialog_btn_camera_text = 2131558463;
        public static final int dialog_btn_cancel_text = 2131558464;
        public static final int dialog_btn_gallery_text = 2131558465;

        private string() {
        }
    }

    public static final class layout {
        public static final int bottom_list_layout = 2131427356;
        public static final int dialog_bottom_picture = 2131427360;
        private layout() {
        }
    }
    public static final class id {
        public static final int dialog_btn_list = 2131230828;
        public static final int picture_camera = 2131230925;
        public static final int picture_cancle = 2131230926;
        public static final int picture_gllary = 2131230927;

        private id() {
        }
    }

    public static final class drawable {
        public static final int shape_btn_press_white = 2131165386;
        public static final int shape_dialog = 2131165387;

        private drawable() {
        }
    }

    public static final class anim {
        public static final int translate_dialog_in = 2130771992;
        public static final int translate_dialog_out = 2130771993;
        private anim() {

        }
    }
}
