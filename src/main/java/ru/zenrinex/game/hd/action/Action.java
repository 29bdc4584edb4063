/*
 * Base for timed effects on an Area: each starts at bornTime (creation by default) and lives
 * lifeTime milliseconds (500 by default), applying its effect in execute and undoing it in
 * release.
 */
package ru.zenrinex.game.hd.action;

import ru.zenrinex.game.hd.level.area.Area;

public abstract class Action {
	protected long bornTime = System.currentTimeMillis();
	protected long lifeTime = 500;
	
	public Action() {
	}

	public Action(long lifeTime) {
		this();
		this.lifeTime = lifeTime;
	}
	
	public Action(long bornTime, long lifeTime) {
		this(lifeTime);
		this.bornTime = bornTime;
	}

	public abstract void execute(Area m);
	public abstract void release(Area m);
	
	public boolean isAlive() {
		return System.currentTimeMillis() < (bornTime + lifeTime);
	}
	
	public boolean isBorn() {
		return System.currentTimeMillis() > bornTime;
	}
}
