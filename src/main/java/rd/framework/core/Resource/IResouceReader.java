package rd.framework.core.Resource;

/**
 * Maps a resource name to its integer id, one getter per resource type; getStyleableIds returns an
 * array instead. Both shown implementations go through Resources.getIdentifier, which yields 0
 * when no resource of that name and type exists, so callers should treat 0 as not found.
 */
public interface IResouceReader {
	/**
	 * 获取layout资源的id
	 * @param name
	 * @return
	 */
	public int getLayoutId(String name);
	
	/**
	 * 获取字符串的id
	 * @param name
	 * @return
	 */
	public int getStringId(String name);
	
	/**
	 * 获取drawable的id
	 * @param name
	 * @return
	 */
	public int getDrawableId(String name);
	
	/**
	 * 获取样式的id
	 * @param name
	 * @return
	 */
	public int getStyleId(String name);
	
	/**
	 * 获取id的id
	 * @param name
	 * @return
	 */
	public int getId(String name);
	
	/**
	 * 获取颜色的id
	 * @param name
	 * @return
	 */
	public int getColorId(String name);
	
	/**
	 * 获取XML文件的id
	 * @param name
	 * @return
	 */
	public int getXmlId(String name);
	
	/**
	 * 获取Raw的id
	 * @param name
	 * @return
	 */
	public int getRawId(String name);
	
	/**
	 * 获取array的id
	 * @param name
	 * @return
	 */
	public int getArrayId(String name);
	
	/**
	 * 获取动画的id
	 * @param name
	 * @return
	 */
	public int getAnimId(String name);
	
	/**
	 * 获取attr的id
	 * @param name
	 * @return
	 */
	public int getAttrId(String name);
	
	/**
	 * 获取dimen的id
	 * @param name
	 * @return
	 */
	public int getDimenId(String name);
	
	/**
	 * 获取styleable的id
	 * @param name
	 * @return
	 */
	public int getStyleableId(String name);
	
	/**
	 * 根据资源的名字获取styleable的id数组
	 * @param name
	 * @return
	 */
	public int[] getStyleableIds(String name);
	
}
