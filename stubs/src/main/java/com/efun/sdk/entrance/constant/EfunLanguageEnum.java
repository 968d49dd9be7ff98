// Stand-in for the Efun SDK's language constants.
package com.efun.sdk.entrance.constant;

public enum EfunLanguageEnum {
    de_DE, ar_AE, vi_VN, th_TH, en_ID, zh_HK, tr_TR, ja_JP, ko_KR, ru_RU, zh_CH, es_ES, pt_PT, fr_FR, en_US
}
