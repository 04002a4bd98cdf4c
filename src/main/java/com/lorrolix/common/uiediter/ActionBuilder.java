/*
 * Turns an ActionDefine tree into scene2d Action objects. Container types (sequence, parallel,
 * repeat, forever) recurse into their child definitions, and leaf types read named properties such
 * as x, y, scaleX, rotation or duration. Timed leaves then go through applyInterpolation, which
 * reads the optional "interpolation" property and uses parseInterpolation to map its name to an
 * Interpolation constant. No state is kept between calls, so one definition can be built any
 * number of times.
 */
package com.lorrolix.common.uiediter;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RemoveActorAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.lorrolix.common.scene2d.path.CurveMoveByAction;
import com.lorrolix.common.scene2d.path.CurveMoveToAction;
import com.lorrolix.common.scene2d.path.QuadraticMoveToAction;
import com.lorrolix.common.uiediter.entry.ActionDefine;
import com.lorrolix.common.utils.StringUtils;

import java.util.List;

/**
 * Action构造器，根据{@linkplain ActionDefine}进行Action的构造，不需要依赖xml.<br/>
 * 可以基于此功能实现一个读取xml文档的配置解析器.<br/>
 *
 */
public class ActionBuilder {

	/**
	 * Matching is exact and case-sensitive after trimming, and any unknown name falls back to
	 * linear: "pow2In" gives pow2In, but "Pow2In" or "easeIn" gives linear. The input must not be
	 * null because trim is called on it; applyInterpolation only passes non-blank strings.
	 */
	private static Interpolation parseInterpolation(String inlo) {
		Interpolation il = Interpolation.linear;
		if ("fade".equals(inlo.trim())) {
			il = Interpolation.fade;
		} else if ("pow2".equals(inlo.trim())) {
			il = Interpolation.pow2;
		} else if ("pow2In".equals(inlo.trim())) {
			il = Interpolation.pow2In;
		} else if ("pow2Out".equals(inlo.trim())) {
			il = Interpolation.pow2Out;
		} else if ("pow3".equals(inlo.trim())) {
			il = Interpolation.pow3;
		} else if ("pow3In".equals(inlo.trim())) {
			il = Interpolation.pow3In;
		} else if ("pow3Out".equals(inlo.trim())) {
			il = Interpolation.pow3Out;
		} else if ("pow4".equals(inlo.trim())) {
			il = Interpolation.pow4;
		} else if ("pow4In".equals(inlo.trim())) {
			il = Interpolation.pow4In;
		} else if ("pow4Out".equals(inlo.trim())) {
			il = Interpolation.pow4Out;
		} else if ("pow5".equals(inlo.trim())) {
			il = Interpolation.pow5;
		} else if ("pow5In".equals(inlo.trim())) {
			il = Interpolation.pow5In;
		} else if ("pow5Out".equals(inlo.trim())) {
			il = Interpolation.pow5Out;
		} else if ("sine".equals(inlo.trim())) {
			il = Interpolation.sine;
		} else if ("sineIn".equals(inlo.trim())) {
			il = Interpolation.sineIn;
		} else if ("sineOut".equals(inlo.trim())) {
			il = Interpolation.sineOut;
		} else if ("exp10".equals(inlo.trim())) {
			il = Interpolation.exp10;
		} else if ("exp10In".equals(inlo.trim())) {
			il = Interpolation.exp10In;
		} else if ("exp10Out".equals(inlo.trim())) {
			il = Interpolation.exp10Out;
		} else if ("exp5".equals(inlo.trim())) {
			il = Interpolation.exp5;
		} else if ("exp5In".equals(inlo.trim())) {
			il = Interpolation.exp5In;
		} else if ("exp5Out".equals(inlo.trim())) {
			il = Interpolation.exp5Out;
		} else if ("circle".equals(inlo.trim())) {
			il = Interpolation.circle;
		} else if ("circleIn".equals(inlo.trim())) {
			il = Interpolation.circleIn;
		} else if ("circleOut".equals(inlo.trim())) {
			il = Interpolation.circleOut;
		} else if ("elastic".equals(inlo.trim())) {
			il = Interpolation.elastic;
		} else if ("elasticIn".equals(inlo.trim())) {
			il = Interpolation.elasticIn;
		} else if ("elasticIn".equals(inlo.trim())) {
			il = Interpolation.elasticIn;
		} else if ("elasticOut".equals(inlo.trim())) {
			il = Interpolation.elasticOut;
		} else if ("swing".equals(inlo.trim())) {
			il = Interpolation.swing;
		} else if ("swingIn".equals(inlo.trim())) {
			il = Interpolation.swingIn;
		} else if ("swingOut".equals(inlo.trim())) {
			il = Interpolation.swingOut;
		} else if ("bounce".equals(inlo.trim())) {
			il = Interpolation.bounce;
		} else if ("bounceIn".equals(inlo.trim())) {
			il = Interpolation.bounceIn;
		} else if ("bounceOut".equals(inlo.trim())) {
			il = Interpolation.bounceOut;
		}
		return il;
	}

	/**
	 * Requires a non-null action type, because switching on a null enum throws
	 * NullPointerException. A type with no case below leaves the result null, so callers can
	 * receive null.
	 */
	public static Action createAction(ActionDefine actionDefine) {
		Action action = null;
		// Read before the switch but only dereferenced by the four container cases, so a leaf
		// definition may have a null child list.
		List<ActionDefine> actions = actionDefine.getActions();
		switch (actionDefine.getActionType()) {
		case sequence:
			// Children are appended in list order, so the sequence runs them in the order they
			// were defined.
			SequenceAction sequenceAction = Actions.sequence();
			for (int i = 0; i < actions.size(); i++) {
				sequenceAction.addAction(createAction(actions.get(i)));
			}
			action = sequenceAction;
			break;
		case parallel:
			// Every child starts at the same time, and the parallel action ends only when all of
			// them have finished.
			ParallelAction parallelAction = new ParallelAction();
			for (int i = 0; i < actions.size(); i++) {
				parallelAction.addAction(createAction(actions.get(i)));
			}
			action = parallelAction;
			break;
		case repeat:
			// repeat and forever wrap only the first child and ignore any others; an empty child
			// list makes get(0) throw IndexOutOfBoundsException. The repeat count comes from the
			// repeatTimes property, so a value of 3 plays the child three times.
			action=Actions.repeat(actionDefine.getPropInteger("repeatTimes"), createAction(actions.get(0)));
			break;
		case forever:
			action= Actions.forever(createAction(actions.get(0)));
			break;
		case moveTo: {
			action= Actions.moveTo(actionDefine.getPropFloat("x"),actionDefine.getPropFloat("y") , actionDefine.getPropFloat("duration"));
			// The libGDX move, scale, rotate and alpha actions all extend TemporalAction, so this
			// cast succeeds and lets one helper set the easing curve for every timed leaf.
			applyInterpolation((TemporalAction)action, actionDefine);
		}
		break;
		case moveBy: {
			action=Actions.moveBy(actionDefine.getPropFloat("x"),actionDefine.getPropFloat("y"), actionDefine.getPropFloat("duration"));
			applyInterpolation((TemporalAction)action, actionDefine);

		}
		break;
		case scaleBy: {
			action=Actions.scaleBy(actionDefine.getPropFloat("scaleX"),actionDefine.getPropFloat("scaleY"), actionDefine.getPropFloat("duration"));
			applyInterpolation((TemporalAction)action, actionDefine);

		}
		break;
		case scaleTo: {
			action=Actions.scaleTo(actionDefine.getPropFloat("scaleX"),actionDefine.getPropFloat("scaleY"), actionDefine.getPropFloat("duration"));
			applyInterpolation((TemporalAction)action, actionDefine);

		}
		break;
		case rotateTo: {
			action=Actions.rotateTo(actionDefine.getPropFloat("rotation"),actionDefine.getPropFloat("duration"));
			applyInterpolation((TemporalAction)action, actionDefine);

		}
		break;
		case rotateBy: {
			action=Actions.rotateBy(actionDefine.getPropFloat("rotation"),actionDefine.getPropFloat("duration"));
			applyInterpolation((TemporalAction)action, actionDefine);

		}
		break;
		case alpha: {
			action=Actions.alpha(actionDefine.getPropFloat("alpha"), actionDefine.getPropFloat("duration"));
			applyInterpolation((TemporalAction)action, actionDefine);
		}
		break;
		case delay: {
			// Delay, visible, removeActor and runnable actions are not timed leaves, so none of
			// them gets an interpolation.
			action=Actions.delay(actionDefine.getPropFloat("duration"));
		}
		break;
		case visible: {
			action=Actions.visible(actionDefine.getPropBoolean("visible"));
		}
		break;
		case removeActor: {
			action=new RemoveActorAction();
		}
		break;
		case bezinerMoveBy: {
			float curveTime=actionDefine.getPropFloat("duration");
			float moveX=actionDefine.getPropFloat("x");
			float moveY=actionDefine.getPropFloat("y");
			String up=actionDefine.getPropString("up");
			// Both "up" and "ratio" are optional. A blank "up" means false and a blank "ratio"
			// means 0.5, so ratio "0.3" gives 0.3f and no ratio gives 0.5f. A non-numeric ratio
			// makes Float.parseFloat throw NumberFormatException.
			boolean isUp=StringUtils.isNotBlank(up)?Boolean.parseBoolean(up):false;
			String ratio=actionDefine.getPropString("ratio");
			float ratioValue=StringUtils.isNotBlank(ratio)?Float.parseFloat(ratio):0.5f;
			CurveMoveByAction cmba=new CurveMoveByAction(moveX, moveY, curveTime
					, ratioValue,isUp);
			action= cmba;
			applyInterpolation(cmba, actionDefine);
		}
		break;
		case bezinerMoveTo: {
			float curveTime=actionDefine.getPropFloat("duration");
			float moveX=actionDefine.getPropFloat("x");
			float moveY=actionDefine.getPropFloat("y");
			String up=actionDefine.getPropString("up");
			boolean isUp=StringUtils.isNotBlank(up)?Boolean.parseBoolean(up):false;
			String ratio=actionDefine.getPropString("ratio");
			float ratioValue=StringUtils.isNotBlank(ratio)?Float.parseFloat(ratio):0.5f;
			CurveMoveToAction cmta=new CurveMoveToAction(moveX, moveY, curveTime
					, ratioValue,isUp);
			action=cmta;
			applyInterpolation(cmta, actionDefine);
		}
		break;

		case parabolaMoveTo:{
			float time=actionDefine.getPropFloat("duration");
			float moveX=actionDefine.getPropFloat("x");
			float moveY=actionDefine.getPropFloat("y");
			float disY=actionDefine.getPropFloat("disY");
			// Duration, target x and y, and disY are passed to the action unchanged. Passing the
			// result to applyInterpolation shows it is a TemporalAction, so it can take an easing
			// curve too.
			QuadraticMoveToAction qmta=new QuadraticMoveToAction(moveX, moveY, disY, time);
			action=qmta;
			applyInterpolation(qmta, actionDefine);
			break;
		}
		case runnable: {
			action=new RunnableAction();
			RunnableAction ra=(RunnableAction)action;
			// XML-parsed properties are strings, so a real Runnable can only arrive as an object
			// put into the props, such as a parameter map applied by the factories. If none is
			// found, a no-op runnable is installed so the action always has something to run.
			Object runnable=actionDefine.getProp("runnable");
			if(runnable!=null&&runnable instanceof Runnable){
				ra.setRunnable((Runnable)runnable);
			}else{
				ra.setRunnable(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}
		break;
		default:
			break;
		}
		
		return action;
	}

	/**
	 * Sets the curve only when the property is non-blank; otherwise the action keeps whatever
	 * interpolation it was created with.
	 */
	private static void applyInterpolation(TemporalAction action,
			ActionDefine actionDefine) {
		String interpolation=actionDefine.getPropString("interpolation");
		if(StringUtils.isNotBlank(interpolation)){
			action.setInterpolation(parseInterpolation(interpolation));
		}		
	}
}
