package pro.elrevio.fumiad;

import org.json.JSONObject;

/**
 * The ad layer's config (res/raw/fumi_config.json): each network's slot id per format, which
 * network a dialog ad tries first, the sizes of the skip and close controls, and whether
 * statistics are sent.
 */
public class FuMiUserBean {
    public final JSONObject json;

    public FuMiUserBean(JSONObject json) {
        this.json = json;
    }

    public String getCsj_kaiPing_yuanSheng() {
        return json.optString("csj_kaiPing_yuanSheng");
    }

    public String getGdt_kaiPing_yuanSheng() {
        return json.optString("gdt_kaiPing_yuanSheng");
    }

    public String getCsj_banner() {
        return json.optString("csj_banner");
    }

    public String getGdt_banner() {
        return json.optString("gdt_banner");
    }

    public String getCsj_yuanShengHeng() {
        return json.optString("csj_yuanShengHeng");
    }

    public String getCsj_yuanShengShu() {
        return json.optString("csj_yuanShengShu");
    }

    public String getGdt_yuanShengHeng() {
        return json.optString("gdt_yuanShengHeng");
    }

    public String getGdt_yuanShengShu() {
        return json.optString("gdt_yuanShengShu");
    }

    /** 2: GDT's express 2.0 ads; otherwise its older express ads. */
    public int getGdt_banBen_yuanSheng() {
        return json.optInt("gdt_banBen_yuanSheng");
    }

    /** The chance, in percent, that a dialog ad tries GDT first. */
    public String getGailv_yuanShengHeng() {
        return json.optString("gailv_yuanShengHeng");
    }

    public int getXin_daXiao_kaiPing_yuanSheng_kuan() {
        return json.optInt("xin_daXiao_kaiPing_yuanSheng_kuan");
    }

    public int getXin_daXiao_kaiPing_yuanSheng_gao() {
        return json.optInt("xin_daXiao_kaiPing_yuanSheng_gao");
    }

    public int getXin_daXiao_tanchaung_kuan() {
        return json.optInt("xin_daXiao_tanchaung_kuan");
    }

    public int getXin_daXiao_tanchaung_gao() {
        return json.optInt("xin_daXiao_tanchaung_gao");
    }

    public int getXin_daXiao_tanChuang_x() {
        return json.optInt("xin_daXiao_tanChuang_x");
    }

    public boolean isStatistic() {
        return json.optBoolean("statistic");
    }
}
