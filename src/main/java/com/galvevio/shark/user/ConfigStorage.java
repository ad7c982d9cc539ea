/*
 * Caches the server's customer-service details and configuration parameters as fastjson strings in
 * the inherited preferences, and offers typed getters with built-in defaults. saveConfig writes
 * both entries in one commit. Every getter reads and parses the stored config again on each call,
 * so it always reflects the last save. A null object is saved as an empty string, which the
 * getters read back as null.
 */
package com.galvevio.shark.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.entity.ConfigParam;
import com.galvevio.shark.entity.CustomerService;
import com.galvevio.shark.c.base.ContextPrefs;

public class ConfigStorage extends ContextPrefs {
    private static final String CUSTOMER_SERVICE_KEY = "CustomerService";
    private static final String CONFIG_PARAM_KEY = "ConfigParam";

    public ConfigStorage(Context context) {
        super(context);
    }

    /**
     * 保存当前的配置信息
     *
     * @param customerService
     * @param configParam
     */
    public void saveConfig(CustomerService customerService, ConfigParam configParam) {
        SharedPreferences.Editor editor = preferences.edit();
        // Each null argument clears only its own entry, and both entries are replaced together by
        // the single commit below.
        editor.putString(CUSTOMER_SERVICE_KEY, customerService == null ? "" : JSON.toJSONString(customerService));
        editor.putString(CONFIG_PARAM_KEY, configParam == null ? "" : JSON.toJSONString(configParam));
        editor.commit();
    }

    /**
     * 获取客服信息
     *
     * @return
     */
    public CustomerService getCustomerService() {
        String customerServiceString = preferences.getString(CUSTOMER_SERVICE_KEY, "");
        // An empty or missing entry returns null without calling the parser.
        return StringUtils.isEmpty(customerServiceString) ? null : JSON.parseObject(customerServiceString, CustomerService.class);
    }

    /**
     * 获取配置信息
     *
     * @return
     */
    public ConfigParam getConfigParam() {
        String configParamString = preferences.getString(CONFIG_PARAM_KEY, "");
        return StringUtils.isEmpty(configParamString) ? null : JSON.parseObject(configParamString, ConfigParam.class);
    }

    /**
     * 获取返利倍数
     *
     * @return
     */
    public int getRebateMultiple() {
        // The multiple defaults to 5 when there is no config or the value is empty; for example, a
        // stored "3" gives 3. A value Integer.parseInt cannot read throws NumberFormatException to
        // the caller.
        int multiple = 5; // 默认5倍返利
        ConfigParam configParam = getConfigParam();
        if (configParam != null) {
            String multipleStr = configParam.getRebateMultiple();
            if (!StringUtils.isEmpty(multipleStr)) {
                multiple = Integer.parseInt(multipleStr);
            }
        }

        return multiple;
    }

    /**
     * 获取积分规则信息
     *
     * @return
     */
    public String getCreditRule() {
        // The fallback is an empty string, so callers get "" rather than null when no rule is
        // configured.
        String creditRule = "";
        ConfigParam configParam = getConfigParam();
        if (configParam != null) {
            String creditRuleStr = configParam.getCreditRule();
            if (!StringUtils.isEmpty(creditRuleStr)) {
                creditRule = creditRuleStr;
            }
        }

        return creditRule;
    }

    /**
     * 获取支付规则信息
     *
     * @return
     */
    public String getPayRule() {
        String payRule = "到期后本金利息自动返回个人账户，可提现或继续投资";
        ConfigParam configParam = getConfigParam();
        if (configParam != null) {
            String payRuleStr = configParam.getPayRule();
            if (!StringUtils.isEmpty(payRuleStr)) {
                payRule = payRuleStr;
            }
        }

        return payRule;
    }

    /**
     * 获取每日提语
     *
     * @return
     */
    public String getDailyTip() {
        String dailyTip = "播种一份耕耘, 收获一种财富!";
        ConfigParam configParam = getConfigParam();
        if (configParam != null) {
            String dailyTipStr = configParam.getDaily();
            if (!StringUtils.isEmpty(dailyTipStr)) {
                dailyTip = dailyTipStr;
            }
        }

        return dailyTip;
    }

    /**
     * 获取保险标题
     *
     * @return
     */
    public String getInsuranceTitle() {
        String insuranceTitle = "";
        ConfigParam configParam = getConfigParam();
        if (configParam != null) {
            String insuranceTitleStr = configParam.getInsuranceTitle();
            if (!StringUtils.isEmpty(insuranceTitleStr)) {
                insuranceTitle = insuranceTitleStr;
            }
        }

        return insuranceTitle;
    }

    /**
     * 获取版权
     *
     * @return
     */
    public String getCopyright() {
        String copyright = "©2015-2016 示例应用\nwww.sample.example";
        ConfigParam configParam = getConfigParam();
        if (configParam != null) {
            String copyrightStr = configParam.getCopyright();
            if (!StringUtils.isEmpty(copyrightStr)) {
                copyright = copyrightStr;
            }
        }

        return copyright;
    }

    /**
     * 获取注册页面的banner
     *
     * @return
     */
    public String getRegisterBanner() {
        // Unlike the other getters, there is no fallback and no empty check. The result is null
        // without a config, and otherwise whatever the config holds, including an empty string.
        String registerBanner = null;
        ConfigParam configParam = getConfigParam();
        if (configParam != null) {
            registerBanner = configParam.getRegisterBanner();
        }

        return registerBanner;
    }
}
