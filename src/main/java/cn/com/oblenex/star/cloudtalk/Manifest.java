/*
 * Permission names are kept as string constants, so code can refer to each permission by field
 * instead of repeating the literal text.
 */
package cn.com.oblenex.star.cloudtalk;

public final class Manifest { 

  public static final class permission {
    public static final String C2D_MESSAGE = "cn.com.oblenex.star.cloudtalk.permission.C2D_MESSAGE";
    public static final String MESSAGE = "cn.com.oblenex.star.cloudtalk.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "cn.com.oblenex.star.cloudtalk.permission.MIPUSH_RECEIVE";
    public static final String cloudtalk = "getui.permission.GetuiService.cn.com.video.star.cloudtalk";
  }
}
