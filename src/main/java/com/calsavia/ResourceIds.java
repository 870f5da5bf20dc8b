/*
 * Groups int constants by Android resource kind in static nested classes, so other code can refer
 * to them by name. They are compile-time constants, so code that uses them inlines the values, and
 * changing one needs those callers recompiled. The names only number entries within a group and do
 * not say which resource each refers to. Within several groups the numeric order differs from the
 * name order, so sorting by name does not sort by value.
 */
package com.calsavia;

public final class ResourceIds {

	public static final class Animations {
		/**
		 * Two consecutive values, animation1 then animation2.
		 */
		public static final int animation1 = 2130968576;
		public static final int animation2 = 2130968577;
	}

	/** Attribute Resources. */
	public static final class Attributes {
	}

	/** Drawable Resources. */
	public static final class Drawables {
		/**
		 * The 43 values form one run with no gaps, in two blocks. drawable18 to drawable43 hold
		 * the lower 26 values, and drawable1 to drawable17 continue upward from there, so
		 * drawable18 is the smallest and drawable17 the largest.
		 */
		public static final int drawable1 = 2130837530;
		public static final int drawable2 = 2130837531;
		public static final int drawable3 = 2130837532;
		public static final int drawable4 = 2130837533;
		public static final int drawable5 = 2130837534;
		public static final int drawable6 = 2130837535;
		public static final int drawable7 = 2130837536;
		public static final int drawable8 = 2130837537;
		public static final int drawable9 = 2130837538;
		public static final int drawable10 = 2130837539;
		public static final int drawable11 = 2130837540;
		public static final int drawable12 = 2130837541;
		public static final int drawable13 = 2130837542;
		public static final int drawable14 = 2130837543;
		public static final int drawable15 = 2130837544;
		public static final int drawable16 = 2130837545;
		public static final int drawable17 = 2130837546;
		public static final int drawable18 = 2130837504;
		public static final int drawable19 = 2130837505;
		public static final int drawable20 = 2130837506;
		public static final int drawable21 = 2130837507;
		public static final int drawable22 = 2130837508;
		public static final int drawable23 = 2130837509;
		public static final int drawable24 = 2130837510;
		public static final int drawable25 = 2130837511;
		public static final int drawable26 = 2130837512;
		public static final int drawable27 = 2130837513;
		public static final int drawable28 = 2130837514;
		public static final int drawable29 = 2130837515;
		public static final int drawable30 = 2130837516;
		public static final int drawable31 = 2130837517;
		public static final int drawable32 = 2130837518;
		public static final int drawable33 = 2130837519;
		public static final int drawable34 = 2130837520;
		public static final int drawable35 = 2130837521;
		public static final int drawable36 = 2130837522;
		public static final int drawable37 = 2130837523;
		public static final int drawable38 = 2130837524;
		public static final int drawable39 = 2130837525;
		public static final int drawable40 = 2130837526;
		public static final int drawable41 = 2130837527;
		public static final int drawable42 = 2130837528;
		public static final int drawable43 = 2130837529;
	}

	/** Layout Resources. */
	public static final class Layouts {
		/**
		 * Nineteen consecutive values, rising from layout1 to layout19.
		 */
		public static final int layout1 = 2130903040;
		public static final int layout2 = 2130903041;
		public static final int layout3 = 2130903042;
		public static final int layout4 = 2130903043;
		public static final int layout5 = 2130903044;
		public static final int layout6 = 2130903045;
		public static final int layout7 = 2130903046;
		public static final int layout8 = 2130903047;
		public static final int layout9 = 2130903048;
		public static final int layout10 = 2130903049;
		public static final int layout11 = 2130903050;
		public static final int layout12 = 2130903051;
		public static final int layout13 = 2130903052;
		public static final int layout14 = 2130903053;
		public static final int layout15 = 2130903054;
		public static final int layout16 = 2130903055;
		public static final int layout17 = 2130903056;
		public static final int layout18 = 2130903057;
		public static final int layout19 = 2130903058;
	}

	public static final class Dimens {
		/**
		 * The only dimension constant.
		 */
		public static final int dimen1 = 2131165184;
	}

	public static final class Ids {

		/**
		 * The 42 values fill one run with no gaps or repeats, but in no order by name. id32 holds
		 * the smallest, id36 the next, and id18 the largest, so a new id must not reuse any value
		 * in that run.
		 */
		public static final int id1 = 2131230742;
		public static final int id2 = 2131230740;
		public static final int id3 = 2131230724;
		public static final int id4 = 2131230722;
		public static final int id5 = 2131230755;
		public static final int id6 = 2131230732;
		public static final int id7 = 2131230725;
		public static final int id8 = 2131230751;
		public static final int id9 = 2131230753;
		public static final int id10 = 2131230754;
		public static final int id11 = 2131230747;
		public static final int id12 = 2131230735;
		public static final int id13 = 2131230756;
		public static final int id14 = 2131230759;
		public static final int id15 = 2131230758;
		public static final int id16 = 2131230737;
		public static final int id17 = 2131230750;
		public static final int id18 = 2131230761;
		public static final int id19 = 2131230760;
		public static final int id20 = 2131230746;
		public static final int id21 = 2131230726;
		public static final int id22 = 2131230744;
		public static final int id23 = 2131230731;
		public static final int id24 = 2131230745;
		public static final int id25 = 2131230727;
		public static final int id26 = 2131230749;
		public static final int id27 = 2131230757;
		public static final int id28 = 2131230748;
		public static final int id29 = 2131230752;
		public static final int id30 = 2131230733;
		public static final int id31 = 2131230734;
		public static final int id32 = 2131230720;
		public static final int id33 = 2131230736;
		public static final int id34 = 2131230723;
		public static final int id35 = 2131230730;
		public static final int id36 = 2131230721;
		public static final int id37 = 2131230738;
		public static final int id38 = 2131230743;
		public static final int id39 = 2131230728;
		public static final int id40 = 2131230729;
		public static final int id41 = 2131230741;
		public static final int id42 = 2131230739;
	}

	public static final class Colors {
		/**
		 * Nine consecutive values. color4 is lowest, then color2, color3 and color1, and color5 to
		 * color9 follow in name order.
		 */
		public static final int color1 = 2131034115;
		public static final int color2 = 2131034113;
		public static final int color3 = 2131034114;
		public static final int color4 = 2131034112;
		public static final int color5 = 2131034116;
		public static final int color6 = 2131034117;
		public static final int color7 = 2131034118;
		public static final int color8 = 2131034119;
		public static final int color9 = 2131034120;
	}

	public static final class Strings {
		/**
		 * Five consecutive values, with string3 below string2. The numeric order is string1,
		 * string3, string2, string4, string5.
		 */
		public static final int string1 = 2131099648;
		public static final int string2 = 2131099650;
		public static final int string3 = 2131099649;
		public static final int string4 = 2131099651;
		public static final int string5 = 2131099652;
	}
}
