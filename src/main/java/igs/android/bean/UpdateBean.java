/*
 * Update description with app and apk names, update text, version code and name, database version,
 * and debug and uninstall flags; it is Serializable, so it can be put into a Bundle or Intent.
 */
package igs.android.bean;

import java.io.Serializable;

public class UpdateBean implements Serializable
{
        public static final long serialVersionUID = 1L;
        public String AppName;
        public String UpdateContent;
        public String SaveApkName;
        public String UpdateApkName;
        public int VerCode;
        public String VerName;
        public int DBVersion;
        /**
         * 调试模式标记
         */
        public boolean Bool_DebugModel;
        /**
         * 需要先删除原版本卸载
         */
        public boolean Bool_NeedUninstall;
}
