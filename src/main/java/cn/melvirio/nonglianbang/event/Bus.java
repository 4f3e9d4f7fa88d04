/*
 * Delivers events by reflection among registered objects, on the thread that calls post or
 * register. Publicly annotated methods, inherited ones included, are found on every dispatch
 * rather than cached. Each @Subscribe method must take exactly one parameter, and it matches
 * events that are instances of that parameter type, subclasses included. An exception in any
 * handler is wrapped in a RuntimeException that stops the rest of the delivery.
 */
package cn.melvirio.nonglianbang.event;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件总线：post 的对象在调用线程上交给已注册对象中参数类型匹配的 @Subscribe 方法；
 * 注册时 @Produce 方法的返回值交给匹配的订阅方法
 */
public class Bus {

	private final List<Object> targets = new ArrayList<Object>();

	public void register(Object target) {
		// Registration is checked with equals, so registering an object twice has no effect,
		// including no second run of its producers.
		if (targets.contains(target)) {
			return;
		}
		// 新对象的生产者先发给已注册的订阅者
		for (Method producer : findMethods(target, Produce.class)) {
			// The new target is not yet in targets, so its own producer values reach only the
			// objects already registered here.
			dispatch(invoke(target, producer), targets);
		}
		targets.add(target);
		// 新对象的订阅者再收到所有生产者（包括自己的）的值
		List<Object> self = new ArrayList<Object>();
		self.add(target);
		// The list is copied before iterating, and every producer of every registered object runs
		// again for this one target. A producer therefore runs once per later registration.
		for (Object other : new ArrayList<Object>(targets)) {
			for (Method producer : findMethods(other, Produce.class)) {
				dispatch(invoke(other, producer), self);
			}
		}
	}

	public void unregister(Object target) {
		// This removes only the first entry equal to target, and nothing happens if it was never
		// registered.
		targets.remove(target);
	}

	public void post(Object event) {
		dispatch(event, targets);
	}

	private void dispatch(Object event, List<Object> receivers) {
		// 生产者返回 null 时不发送
		if (event == null) {
			return;
		}
		// 订阅方法里可能注册或注销，遍历副本
		for (Object target : new ArrayList<Object>(receivers)) {
			for (Method subscriber : findMethods(target, Subscribe.class)) {
				if (subscriber.getParameterTypes()[0].isInstance(event)) {
					invoke(target, subscriber, event);
				}
			}
		}
	}

	/** 对象（含父类）上带该注解的 public 方法 */
	private static List<Method> findMethods(Object target, Class<? extends Annotation> annotation) {
		List<Method> methods = new ArrayList<Method>();
		for (Method method : target.getClass().getMethods()) {
			if (method.isAnnotationPresent(annotation)) {
				methods.add(method);
			}
		}
		return methods;
	}

	private static Object invoke(Object target, Method method, Object... args) {
		try {
			// 非 public 的类里的 public 方法也要能调用
			method.setAccessible(true);
			return method.invoke(target, args);
		} catch (Exception e) {
			throw new RuntimeException("Could not dispatch to " + method, e);
		}
	}
}
