/*
 * Converts between org.json values and Java objects by reflecting over each class's own declared
 * fields. convertValue matches JSONObject keys to field names, recursing into nested objects and
 * List fields, and getBasicValue coerces the leaf values. writeValueAsString walks an object the
 * other way and renders its leaves with getBasicTypeJsonValue. In both directions, isBasicType and
 * isArrayType decide whether a class is a leaf, a list or a nested object. getListAjaxString reads
 * values through getters instead and builds one flat JSON string per element. The class holds no
 * state.
 */
package com.bu54.net.zjson;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 和model 转换类
 * 
 *
 */
public class ObjectMapper {
	/**
	 * @param jsonData 需要转换的json对象
	 * @param clasz 需要转换成的model对象的类
	 * @return
	 * @throws JSONException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public <T> T convertValue(Object jsonData,Class clasz) throws InstantiationException, IllegalAccessException, IllegalArgumentException, JSONException{
		Object result = null;
		// A leaf class returns the input unchanged through an unchecked cast. A JSON number
		// requested as String therefore comes back as a Number and fails only where the caller
		// assigns it.
		if(isBasicType(clasz)){
			return (T)jsonData;
		}
		// This needs an accessible no-argument constructor. This call and the cast below sit
		// outside the per-field try, so their exceptions reach the caller; for example, a
		// JSONArray passed for a bean class throws ClassCastException.
		result = clasz.newInstance();
		JSONObject jsonObject = (JSONObject)jsonData;
		Field []fields = clasz.getDeclaredFields();
		for(int i=0;i<fields.length;i++){
			try{
				Field f = fields[i];
				f.setAccessible(true);//控制权 
				String name = f.getName();
	        	if(!jsonObject.has(name)||jsonObject.isNull(name)){//如果展示的字段在jsonObject中没有值 继续遍历
		        	continue;
	        	}
	        	Object fieldValue = jsonObject.get(name);
	        	if(fieldValue==null){
	        		continue;
	        	}
	        	Class<?> fieldClass = f.getType();
	        	if(isBasicType(fieldClass)){
	        		f.set(result, getBasicValue(fieldClass,fieldValue));
	        	}else if(isArrayType(fieldClass)){//如果是List的形式
	        		//判断出泛型对象
	        		Type genericFieldType = f.getGenericType();
	        		 // The List field must be declared with a plain class as its type argument,
	        		 // such as List<TeacherProfileVO>. A raw List or a List<List<X>> fails one of
	        		 // these casts, and the per-field catch leaves the field unset.
	        		 ParameterizedType parameterizedType = (ParameterizedType) genericFieldType;
	        		 Class elementClass = (Class) parameterizedType.getActualTypeArguments()[0];
	        		JSONArray jsonArray = jsonObject.getJSONArray(name);
	        		List list = new ArrayList();
	        		for(int j=0;j<jsonArray.length();j++){
	        			Object elementValue = jsonArray.get(j);
	        			list.add(convertValue(elementValue,elementClass));
	        		}
	        		f.set(result, list);
	        	}else{
	        		fieldValue = convertValue(fieldValue, fieldClass);
	        		f.set(result, fieldValue);
	        	}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (T)result;
	}
	
	public String writeValueAsString(Object bean) throws IllegalAccessException, IllegalArgumentException{
		String result = "";
		if(isBasicType(bean.getClass())){
			result = getBasicTypeJsonValue(bean);
		}else if(isArrayType(bean.getClass())){
			StringBuilder temp = new StringBuilder();
			temp.append("[");
			
			List list = (List)bean;
			for(int i=0;i<list.size();i++){
				Object object = list.get(i);
				String va = writeValueAsString(object);
				temp.append(va);
				if(i<list.size()-1){
					temp.append(",");
				}
			}
			temp.append("]");
			result = temp.toString();
		}else{
			 Class<? extends Object> clazz = bean.getClass();
		     Field[] fs = clazz.getDeclaredFields();  
		        if(fs==null||fs.length<=0){
		        	return result;
		        }
		        StringBuilder temp = new StringBuilder();
		        temp.append("{");
		        for (int i = 0; i < fs.length; i++) {  
		        	Field f = fs[i];  
		            f.setAccessible(true);  
		            Object val = f.get(bean);
		            String value = "\"\"";
		            String name = f.getName();
		            // Null fields are left out entirely, so the empty-string placeholder above is
		            // never written. For example, id "7" with level null gives {"id":"7"}.
		            if(val!=null&&!"serialVersionUID".equalsIgnoreCase(name)){
		            	value = writeValueAsString(val);
		            	temp.append("\""+name+"\":"+value);
		            	temp.append(",");
		            }
		            System.out.println("name:"+name);
		        }
		        // Every written field ends with a comma, so the last comma is always the trailing
		        // one. When no field was written, lastIndexOf returns -1, nothing is removed, and
		        // the result is {}.
		        int lastIndexOf = temp.lastIndexOf(",");
		        if(lastIndexOf>0){
		        	temp.deleteCharAt(lastIndexOf);
		        }
		        temp.append("}");
		        result = temp.toString();
		}
		return result;
	}
	/**
	 * 判断是否是基本数据类型 和String 的类型
	 * @param clazz
	 * @return
	 */
	public static boolean isBasicType(Class clazz){
		String name = clazz.getName();
		 // Compares fully qualified names case-insensitively, and primitives report names such as
		 // int. Date and BigDecimal also count as leaves, while Short, Byte and Character are
		 // handled as beans.
		 return "java.lang.String".equalsIgnoreCase(name)||"java.lang.Integer".equalsIgnoreCase(name)||
		   "java.lang.Long".equalsIgnoreCase(name)||
		   "java.lang.Float".equalsIgnoreCase(name)||
		   "java.lang.Double".equalsIgnoreCase(name)||
				   "java.lang.Boolean".equalsIgnoreCase(name)||
		   "int".equalsIgnoreCase(name)||"long".equalsIgnoreCase(name)||
		   "float".equalsIgnoreCase(name)||
		   "double".equalsIgnoreCase(name)||"boolean".equalsIgnoreCase(name)||"java.util.Date".equalsIgnoreCase(name)||"java.math.BigDecimal".equalsIgnoreCase(name);
	}
	/**
	 * 获得基本类型
	 * @param clazz
	 * @param fieldValue
	 * @return
	 */
	public Object getBasicValue(Class clazz,Object fieldValue){
		String name = clazz.getName();
		  // These pass through unchanged, except that an int becomes a Long and any number a Float
		  // or Double for such a field; otherwise the JSON value's runtime type must be assignable
		  // to the field, and a number into a String field throws in Field.set.
		  if("java.lang.String".equalsIgnoreCase(name)||"java.lang.Integer".equalsIgnoreCase(name)||
				   "java.lang.Long".equalsIgnoreCase(name)||
				   "java.lang.Float".equalsIgnoreCase(name)||
				   "java.lang.Double".equalsIgnoreCase(name)||
				   "java.lang.Boolean".equalsIgnoreCase(name)||
				   "int".equalsIgnoreCase(name)||"long".equalsIgnoreCase(name)||
				   "float".equalsIgnoreCase(name)||
				   "double".equalsIgnoreCase(name)||"boolean".equalsIgnoreCase(name)){
			  if(fieldValue instanceof Integer&&("java.lang.Long".equalsIgnoreCase(name)||"long".equalsIgnoreCase(name))){
				  fieldValue = ((Integer)fieldValue).longValue();
			  }else if(fieldValue instanceof Number&&("java.lang.Float".equalsIgnoreCase(name)||"float".equalsIgnoreCase(name))){
				  fieldValue = ((Number)fieldValue).floatValue();
			  }else if(fieldValue instanceof Number&&("java.lang.Double".equalsIgnoreCase(name)||"double".equalsIgnoreCase(name))){
				  fieldValue = ((Number)fieldValue).doubleValue();
			  }
		  }else if("java.util.Date".equalsIgnoreCase(name)){
			// Only a Long becomes a Date, read as epoch milliseconds. An Integer, a String or any
			// other value gives null.
			if(fieldValue instanceof Long){
				fieldValue = new Date((Long)fieldValue);//时间长整型
			}else {
				fieldValue = null;
			}
		}else if("java.math.BigDecimal".equalsIgnoreCase(name)){
			// Converting through toString keeps the decimal text. For example, Double 0.1 becomes
			// BigDecimal 0.1 rather than the double's full binary expansion.
			fieldValue = new BigDecimal(fieldValue.toString());
		}else{
			fieldValue = null;
		}
		 return fieldValue;
	}
	public static boolean isArrayType(Class clazz){
		 String name = clazz.getName();
		 return "java.util.ArrayList".equalsIgnoreCase(name)||"java.util.List".equalsIgnoreCase(name);
	}
	
	public String getBasicTypeJsonValue(Object bean){
		String result = "";
		if(bean instanceof String ){
			result = JSONObject.quote((String)bean);
		}else if(bean instanceof Integer||bean instanceof Long||bean instanceof Float||bean instanceof Double
				||bean instanceof Boolean){
			result = bean.toString();
		}else if(bean instanceof Date){
			// Dates are written as epoch milliseconds, the same Long form that getBasicValue turns
			// back into a Date.
			result = ((Date)bean).getTime()+"";
		}else if(bean instanceof BigDecimal){
			result = bean.toString();
		}else {
			result = bean.toString();
		}
		
		return result;
	}
	
	/**
	 * 封装集合类
	 * @param listParam
	 * @return
	 */
	public static List getListAjaxString(List listParam){

		List result = new ArrayList();
		if (listParam.size() > 0) {
			for (int i = 0; i < listParam.size(); i++) {
				StringBuffer s = new StringBuffer("{");
				Class c = listParam.get(i).getClass();
				Field[] fields = c.getDeclaredFields();
				String itemString = null;
				for (Field f : fields) {
					try {// 调用getter方法获取属性值
						Object value = invokeGetMethod(c, f.getName(),
								listParam.get(i));
						// Every non-null value is quoted as a string whatever its type, so Integer
						// 3 becomes "3". A null value becomes the bare literal null.
						s.append(JSONObject.quote(f.getName()) + ":" + (value == null ? "null" : JSONObject.quote(value.toString())) + ",");
						// This is rebuilt after each successful field, dropping the trailing comma
						// each time. If no field succeeds, itemString stays null and null is added
						// to the result.
						itemString =  s.toString().substring(0, s.length() - 1)
						+ "}";
					} catch (Exception e) {
						e.printStackTrace();

					}
				}

				result.add(itemString);
			}
		}

		return result;
	}
	private static Object invokeGetMethod(Class<?> c, String filedName,
			Object obj) throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {

		Method method = assembleGetMethod(c, filedName);

		Object[] nullObjects = null;
		return method.invoke(obj, nullObjects);

	}

	private static Method assembleGetMethod(Class<?> c, String filedName)
			throws SecurityException, NoSuchMethodException {

		String methodName = "get" + upperFirst(filedName);
		Class<?>[] nullClasses = null;

		// getDeclaredMethod sees only methods declared on c itself. A getter inherited from a
		// superclass is not found, so that field is skipped.
		return c.getDeclaredMethod(methodName, nullClasses);

	}

	private static String upperFirst(String sparam) {

		// Upper-cases only the first character: user_id gives User_id and therefore getUser_id. An
		// empty name would throw StringIndexOutOfBoundsException.
		return sparam.toUpperCase().substring(0, 1)
				+ sparam.substring(1);

	}

}
