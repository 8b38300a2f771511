/*
 * Stand-in for TapTap's anti-addiction core module (com.tapsdk.antiaddiction), which is outside code:
 * only the members that the anti-addiction screens call.
 */
package com.tapsdk.antiaddiction.utils;

import com.tapsdk.antiaddiction.entities.Prompt;

/**
 * The texts of the TapTap authorization screens.
 */
public class UIConfigHelper {
    public static final UIConfigHelper INSTANCE = new UIConfigHelper();

    public final Prompt tapAuthorizationTipsPrompt = new Prompt("使用 TapTap 实名信息",
            "<p>#{gameName}# 将获取你在 TapTap 的实名信息，用于完成防沉迷实名认证。</p>", "同意", "不同意");
    public final Prompt tapAuthorizationInfoPrompt = new Prompt("确认实名信息",
            "<p>姓名：#{userName}</p><p>身份证号：#{userIdCard}</p>", "确认并提交", null);
    public final Prompt noTapAuthorizationInfoPrompt = new Prompt("暂无实名信息",
            "<p>你的 TapTap 账号还没有实名信息，请手动完成实名认证。</p>", "手动认证", null);
}
