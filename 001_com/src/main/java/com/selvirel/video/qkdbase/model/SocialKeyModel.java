/*
 * Tracks a key balance and how many sentences the remaining keys can still be exchanged for, and
 * persists the whole model as JSON through SpUtil under "key_social_key_model". getModelFromSp
 * loads it and falls back to a fresh zeroed instance. consumeKeysAndGet, productKeysAndGet and
 * syncKeyModel change the counts and write the model back immediately.
 */
package com.selvirel.video.qkdbase.model;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.social.model.SocialKeyResponseModel;
import com.selvirel.util.SpUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class SocialKeyModel {

    /**
     * The counts are held in AtomicInteger; the getters and setters expose plain int values.
     */
    private AtomicInteger keyCount = new AtomicInteger(0);
    //兑换句子的比例
    private int keyToSentenceRatio;
    //剩余钥匙可以兑换的句子数量
    private AtomicInteger leftSentence = new AtomicInteger(0);

    public int getKeyCount() {
        return keyCount.get();
    }

    public void setKeyCount(int keyCount) {
        this.keyCount.set(keyCount);
    }

    public int getKeyToSentenceRatio() {
        return keyToSentenceRatio;
    }

    public void setKeyToSentenceRatio(int keyToSentenceRatio) {
        this.keyToSentenceRatio = keyToSentenceRatio;
    }

    public int getLeftSentence() {
        return leftSentence.get();
    }

    public void setLeftSentence(int leftSentence) {
        this.leftSentence.set(leftSentence);
    }

    /**
     * Refills leftSentence to the full ratio; for example, ratio 5 gives 5.
     */
    public void resetLeftSentence() {
        this.leftSentence.set(keyToSentenceRatio);
    }

    /**
     * 消耗key
     *
     * @param consumedKeyCount 消耗的key数量
     * @return 剩余的key数量
     */
    public int consumeKeysAndGet(int consumedKeyCount) {
        // compareAndSet subtracts only if the count still equals the value just read; the model is
        // then saved, and the count after that attempt is returned. For example, 10 keys with 3
        // consumed gives 7.
        int newCount = getKeyCount();
        keyCount.compareAndSet(newCount, newCount - consumedKeyCount);
        saveModelToSp();
        return keyCount.get();
    }

    /**
     * 生产key放入钥匙桶
     *
     * @param productedKeyCount 生产的key数量
     * @return 钥匙桶内总的key数量
     */
    public int productKeysAndGet(int productedKeyCount) {
        // Same pattern as consumeKeysAndGet, using addition: 7 keys plus 2 produced gives 9.
        int newCount = getKeyCount();
        keyCount.compareAndSet(newCount, newCount + productedKeyCount);
        saveModelToSp();
        return keyCount.get();
    }

    /**
     * 根据服务端的返回结果同步本地 key model, 并存储至本地 sp 中
     *
     * @param model 服务端返回结果
     */
    public void syncKeyModel(SocialKeyResponseModel model) {
        // A null response leaves the counts unchanged, but the stored copy is still rewritten.
        if (null != model) {
            keyCount.set(model.getKeyAmount());
            leftSentence.set(model.getLeftSentence());
            keyToSentenceRatio = model.getKeyToSentenceRatio();
        }
        saveModelToSp();
    }

    public static SocialKeyModel newInstance() {
        return new SocialKeyModel();
    }

    public String toJson() {
        String json = "";
        try {
            json = JsonUtil.toJson(this);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return json;
    }

    /**
     * Never returns null: empty input or a parse exception gives a fresh instance with zero
     * counts.
     */
    public static SocialKeyModel fromJson(String json) {
        SocialKeyModel model = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                model = JsonUtil.fromJson(json, SocialKeyModel.class);
            } else {
                model = SocialKeyModel.newInstance();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            model = SocialKeyModel.newInstance();
        }
        return model;
    }

    public static SocialKeyModel getModelFromSp() {
        // An empty default for a missing entry routes to a new zeroed instance.
        String modelStr = SpUtil.getData("key_social_key_model", "");
        if (!TextUtils.isEmpty(modelStr)) {
            return SocialKeyModel.fromJson(modelStr);
        }
        return SocialKeyModel.newInstance();
    }

    public void saveModelToSp() {
        SpUtil.putData("key_social_key_model", this.toJson());
    }


}
