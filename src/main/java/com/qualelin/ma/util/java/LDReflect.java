/*
 * Reflection helpers that collect the instance fields of a class and its ancestors, classify
 * nested classes, call a public method by name, and read a superclass's generic type argument. The
 * public getFieldList overloads feed one private recursive method, which filters fields with
 * isInnerClass (and through it isStatic). invokeMethod and getClassGenricType stand alone and
 * report every failure as a RuntimeException with a descriptive message.
 */
package com.qualelin.ma.util.java;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LDReflect {

	/**
	* @Title: getFieldList 
	* @Description: 获取类的成员变量列表(包含父类成员变量)
	* @param clazz
	* @return List<Field>   
	 */
	public static List<Field> getFieldList(Class<?> clazz) {
		return getFieldList(clazz, true);
	}
	/**
	* @Title: getFieldList 
	* @Description: 获取类的成员变量列表
	* @param clazz
	* @param isIncludeSuperClassFields
	* @return List<Field>   
	 */
	public static List<Field> getFieldList(Class<?> clazz,
			boolean isIncludeSuperClassFields) {
		return getFieldList(clazz, isIncludeSuperClassFields, 0);
	}

	/**
	* @param clazz
	* @param isIncludeSuperClassFields true 包含父类成员变量，false 不包含父类成员变量
	* @return List<Field>   
	 */
	private static List<Field> getFieldList(Class<?> clazz,
			boolean isIncludeSuperClassFields, int level) {
		List<Field> fieldList = new ArrayList<Field>();
		if (clazz.getName().equals(Object.class.getClass()))
			return fieldList;

		// Ancestor fields are gathered before this class's own, so the topmost ancestor's fields
		// come first; the walk stops below Object, whose fields are never included.
		Class<?> sc = clazz.getSuperclass();
		if (isIncludeSuperClassFields) {
			if (sc != null && sc != Object.class) {
				fieldList.addAll(getFieldList(sc, isIncludeSuperClassFields,
						level + 1));
			}
		}

		// getDeclaredFields returns fields of every access level but none inherited, which is why
		// the superclass walk above is needed.
		Field[] fs = clazz.getDeclaredFields();
		for (Field f : fs) {
			// Fields whose type is a static nested class are kept; only non-static member class
			// types are dropped.
			if (f.isSynthetic() || isInnerClass(f.getType())
					|| Modifier.isStatic(f.getModifiers())) {
				// 屏蔽合成成员、非静态内部类类型成员及静态成员
				continue;
			}
			fieldList.add(f);
		}
		return fieldList;
	}
	/**
	* @Title: isAnonymousOrLocal 
	* @Description: 判断类是否为匿名类或本地类
	* @param clazz
	* @return boolean   
	 */
	public static boolean isAnonymousOrLocal(Class<?> clazz) {
		// Enum constants with bodies are compiled as anonymous classes, so enum types are ruled
		// out first.
		return !Enum.class.isAssignableFrom(clazz) // must not be an enum declaration
				&& (clazz.isAnonymousClass() || clazz.isLocalClass());
	}
	/**
	* @Title: isInnerClass 
	* @Description: 判断内部类
	* @param clazz
	* @return boolean   
	 */
	public static boolean isInnerClass(Class<?> clazz) {
		// Only member classes count, so local and anonymous classes return false even when
		// declared in a non-static context.
		return clazz.isMemberClass() && !isStatic(clazz);
	}
	/**
	* @Title: isStatic 
	* @Description: 判断静态类
	* @param clazz
	* @return boolean   
	 */
	public static boolean isStatic(Class<?> clazz) {
		return (clazz.getModifiers() & Modifier.STATIC) != 0;
	}

	/**
	* @Title: invokeMethod 
	* @Description: 反射执行类的指定方法
	* @param clazz 类
	* @param sourObj 执行对象(需要与clazz类型一致)
	* @param methodName 方法名称
	* @param params 方法参数
	* @param methodParamsType 方法参数的类型
	* @return 方法返回值，方法名为空时返回false
	* @throws RuntimeException   
	 */
	public static Object invokeMethod(Class<?> clazz, Object sourObj,
			String methodName, Object[] params, Class<?>[] methodParamsType)
			throws RuntimeException {

		Method method;
		String mess = null;

		try {
			// A null or empty name returns Boolean false without invoking anything, which callers
			// cannot tell apart from a method that returned false.
			if (methodName == null || methodName.length() == 0) {
				return false;
			}
			// getMethod finds only public methods, inherited ones included, whose parameter types
			// exactly match methodParamsType; for a static method invoke ignores sourObj.
			method = clazz.getMethod(methodName, methodParamsType);
			if (method != null) {
				return method.invoke(sourObj, params);
			}
		} catch (IllegalAccessException e) {
			mess = "invokeMethod [" + clazz.getSimpleName() + "][" + methodName
					+ "] IllegalAccessException" + e.getMessage();
		} catch (IllegalArgumentException e) {
			mess = "invokeMethod [" + clazz.getSimpleName() + "][" + methodName
					+ "] IllegalArgumentException" + e.getMessage();
		} catch (InvocationTargetException e) {
			// Exceptions thrown inside the invoked method arrive wrapped here, and only
			// e.getMessage() is carried into the new exception's text.
			mess = "invokeMethod [" + clazz.getSimpleName() + "][" + methodName
					+ "] InvocationTargetException" + e.getMessage();
		} catch (NoSuchMethodException e) {
			mess = "invokeMethod [" + clazz.getSimpleName() + "][" + methodName
					+ "] NoSuchMethodException" + e.getMessage();
		}
		if (mess != null) {
			throw new RuntimeException(mess);
		}
		return false;
	}
    /**
    * @Title: getClassGenricType 
    * @Description: 通过反射,获得定义Class时声明的父类的范型参数的类型
    * @param clazz
    * @param index
    * @return Class<?>   
     */
    @SuppressWarnings({ "rawtypes" })
    public static Class<?> getClassGenricType(final Class<?> clazz, final int index) throws RuntimeException {
    	// Reads type arguments as written in the extends clause: for class Foo extends
    	// Base<String, Integer>, index 1 yields Integer.
    	Type genType = clazz.getGenericSuperclass();
    	
    	if (!(genType instanceof ParameterizedType)) {
    		String mess = String.format("%1$s does not have parameterized generic type.", clazz);
    		throw new RuntimeException(mess);
        }
    	ParameterizedType parameterizedType = (ParameterizedType) genType;
        Type[] params = parameterizedType.getActualTypeArguments();
        
    	int len = (params == null) ? 0 : params.length;
        if (index < 0 || index >= len) {
        	String mess = String.format("%1$s only has %2$d parameterized generic type, paramIndex %3$d is error!",
        			                  clazz, len, index);
            throw new RuntimeException(mess);
        }
        // An argument that is a type variable or itself parameterized, such as T or List<String>,
        // is not a Class and is rejected.
        if (!(params[index] instanceof Class)) {
        	String mess = String.format("%1$s's indicated %2$d parameterized generic type %3$s is not class.",
                    clazz, index, params[index]);
        	throw new RuntimeException(mess);
        }
        return (Class) params[index];
    }
}
