package igs.android.bean;

/**
 * 配置实体
 */
public class ConfigBean
{
        /**
         * 请求过历史数据标记
         */
        public boolean Bool_RequestHistory;

        /**
         * 请求过报表标记
         */
        public boolean Bool_RequestHealthReport;

        /**
         * 历史提示标记组
         */
        public boolean[] Bools_RequestHealthService;

        /**
         * 通知提示标记组
         */
        public boolean[] Bools_ReadHealthService;
}
