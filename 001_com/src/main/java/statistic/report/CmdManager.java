/*
 * Holds the numeric command ids that callers pass to cmd() on a tracker request, as plain int
 * compile-time constants rather than an enum. Each constant's value equals the number in its name,
 * so no two share a value, and the order of declaration has no effect. The Cmd annotation marks
 * the parameters in DataTrackerWrapper and Report that take one of these ids. buildParams writes
 * the id under the "cmd" key only when it is positive, which every value here is.
 */
package statistic.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Command ids passed to the data tracker requests.
public class CmdManager {
    /**
     * SOURCE retention means the compiler drops this marker and it never reaches class files. It
     * carries no list of allowed values, so nothing checks that an argument marked with it is one
     * of the constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Cmd {}


    /**
     * These are static final ints set from literals, so they are constant expressions that the
     * compiler copies into each caller. A changed value takes effect only in callers that are
     * recompiled.
     */
    public static final int cmd141 = 141;

    public static final int cmd142 = 142;

    public static final int cmd144 = 144;
    public static final int cmd145 = 145;
    public static final int cmd146 = 146;
    public static final int cmd147 = 147;
    public static final int cmd148 = 148;
    /**
     * Declared among the 14x ids although its value is 613; where a constant sits in the class
     * does not affect its value or its use.
     */
    public static final int cmd613 = 613;

    public static final int cmd149 = 149;

    public static final int cmd150 = 150;


    public static final int cmd151 = 151;


    public static final int cmd153 = 153;


    public static final int cmd170 = 170;

    public static final int cmd171 = 171;


    public static final int cmd160 = 160;

    public static final int cmd161 = 161;

    public static final int cmd162 = 162;

    public static final int cmd163 = 163;

    public static final int cmd164 = 164;

    public static final int cmd165 = 165;

    public static final int cmd166 = 166;


    public static final int cmd180 = 180;

    public static final int cmd181 = 181;


    public static final int cmd190 = 190;

    public static final int cmd195 = 195;

    public static final int cmd196 = 196;


    /**
     * cmd102, cmd103 and cmd104 sit in separate blocks although their numbers are consecutive. The
     * compiler only requires names to be unique, so a new constant that repeats an existing value
     * would not be caught.
     */
    public static final int cmd102 = 102;

    public static final int cmd237 = 237;
    public static final int cmd238 = 238;
    public static final int cmd239 = 239;
    public static final int cmd240 = 240;
    public static final int cmd241 = 241;
    public static final int cmd242 = 242;
    public static final int cmd245 = 245;

    public static final int cmd246 = 246;

    public static final int cmd247 = 247;

    public static final int cmd248 = 248;

    public static final int cmd250 = 250;
    public static final int cmd253 = 253;
    public static final int cmd254 = 254;
    public static final int cmd255 = 255;
    public static final int cmd256 = 256;
    public static final int cmd257 = 257;
    public static final int cmd258 = 258;

    public static final int cmd259 = 259;

    public static final int cmd260 = 260;
    public static final int cmd261 = 261;
    public static final int cmd264 = 264;
    public static final int cmd265 = 265;
    public static final int cmd267 = 267;

    public static final int cmd262 = 262;
    public static final int cmd263 = 263;
    public static final int cmd268 = 268;

    public static final int cmd197 = 197;
    public static final int cmd198 = 198;
    public static final int cmd199 = 199;
    public static final int cmd200 = 200;
    public static final int cmd201 = 201;
    public static final int cmd202 = 202;
    public static final int cmd203 = 203;
    public static final int cmd204 = 204;

    public static final int cmd210 = 210;

    public static final int cmd220 = 220;
    public static final int cmd223 = 223;
    /**
     * Listed after cmd223, so the blocks do not follow numeric order; a free number has to be
     * found by checking the values, not the positions.
     */
    public static final int cmd221 = 221;
    public static final int cmd222 = 222;

    public static final int cmd224 = 224;
    public static final int cmd225 = 225;
    public static final int cmd226 = 226;
    public static final int cmd227 = 227;
    public static final int cmd228 = 228;
    public static final int cmd229 = 229;

    public static final int cmd230 = 230;
    public static final int cmd231 = 231;
    public static final int cmd232 = 232;
    public static final int cmd233 = 233;
    public static final int cmd234 = 234;
    public static final int cmd235 = 235;

    public static final int cmd236 = 236;

    public static final int cmd103 = 103;


    /**
     * This block, through cmd315, has package access, so only code in statistic.report can name
     * these ids; callers elsewhere would have to pass the bare number.
     */
    static final int cmd300 = 300;
    static final int cmd301 = 301;
    static final int cmd302 = 302;
    static final int cmd303 = 303;
    static final int cmd304 = 304;
    static final int cmd305 = 305;
    static final int cmd306 = 306;
    static final int cmd307 = 307;
    static final int cmd308 = 308;
    static final int cmd309 = 309;
    static final int cmd310 = 310;
    static final int cmd311 = 311;
    static final int cmd312 = 312;
    static final int cmd313 = 313;
    static final int cmd314 = 314;
    static final int cmd315 = 315;
    /**
     * Public access resumes here, while the numbering continues from the package-private block
     * above.
     */
    public static final int cmd316 = 316;

    public static final int cmd317 = 317;
    public static final int cmd318 = 318;
    public static final int cmd319 = 319;

    public static final int cmd320 = 320;
    public static final int cmd321 = 321;
    public static final int cmd322 = 322;
    public static final int cmd323 = 323;
    public static final int cmd324 = 324;
    public static final int cmd325 = 325;
    public static final int cmd269 = 269;
    public static final int cmd270 = 270;
    public static final int cmd271 = 271;
    public static final int cmd272 = 272;

    /**
     * Package-private like cmd300 to cmd315, unlike the public constants around it.
     */
    static final int cmd273 = 273;
    public static final int cmd274 = 274;
    public static final int cmd275 = 275;
    public static final int cmd276 = 276;

    public static final int cmd277 = 277;
    public static final int cmd278 = 278;
    public static final int cmd279 = 279;
    public static final int cmd280 = 280;
    public static final int cmd281 = 281;
    public static final int cmd282 = 282;
    public static final int cmd283 = 283;

    public static final int cmd284 = 284;
    public static final int cmd285 = 285;
    public static final int cmd286 = 286;
    public static final int cmd287 = 287;
    public static final int cmd288 = 288;
    public static final int cmd289 = 289;

    public static final int cmd290 = 290;

    public static final int cmd291 = 291;
    public static final int cmd292 = 292;
    public static final int cmd293 = 293;
    public static final int cmd294 = 294;

    public static final int cmd104 = 104;
    public static final int cmd326 = 326;

    public static final int cmd327 = 327;
    public static final int cmd328 = 328;
    public static final int cmd329 = 329;

    public static final int cmd330 = 330;
    public static final int cmd331 = 331;
    public static final int cmd332 = 332;
    public static final int cmd333 = 333;
    public static final int cmd334 = 334;
    public static final int cmd335 = 335;
    public static final int cmd336 = 336;

    public static final int cmd337 = 337;
    public static final int cmd338 = 338;


    /**
     * The 6xx ids are grouped here except cmd613, which is declared near the top with the 14x ids.
     */
    public static final int cmd601 = 601;
    public static final int cmd602 = 602;
    public static final int cmd610 = 610;
    public static final int cmd611 = 611;
    /**
     * The largest value in the class; ids above 10000 still fit easily in an int and pass the
     * positive check in buildParams like the rest.
     */
    public static final int cmd10015 = 10015;

    public static final int cmd10001 = 10001;
    public static final int cmd10002 = 10002;
    public static final int cmd10003 = 10003;
    public static final int cmd10004 = 10004;

    /**
     * The 105 to 140 range has gaps (no 115, 117, 123 to 132 or 139), and 119 is declared before
     * 118.
     */
    public static final int cmd105 = 105;
    public static final int cmd106 = 106;
    public static final int cmd107 = 107;
    public static final int cmd108 = 108;
    public static final int cmd109 = 109;
    public static final int cmd110 = 110;
    public static final int cmd111 = 111;
    public static final int cmd112 = 112;
    public static final int cmd113 = 113;
    public static final int cmd114 = 114;
    public static final int cmd116 = 116;
    public static final int cmd119 = 119;
    public static final int cmd118 = 118;
    public static final int cmd120 = 120;
    public static final int cmd121 = 121;
    public static final int cmd122 = 122;
    public static final int cmd133 = 133;
    public static final int cmd134 = 134;
    public static final int cmd135 = 135;
    public static final int cmd136 = 136;
    /**
     * Report.reportAppExit sends this id through trackNow, carrying the stored foreground time in
     * seconds under app_used_time.
     */
    public static final int cmd137 = 137;
    public static final int cmd138 = 138;
    /**
     * The class keeps no list of its ids, so adding one needs only a new field whose value is not
     * already used above.
     */
    public static final int cmd140 = 140;

}
