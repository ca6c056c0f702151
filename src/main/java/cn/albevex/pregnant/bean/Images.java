package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 相册文件夹（Bucket）里的一张图片
 */
public class Images extends ImageBean.ImageBeanItem implements Serializable {
}
