/*
 * Stand-in for the app's backend, for runs and tests on this machine: the REST endpoints the app's
 * Retrofit interfaces call, its socket.io events, and the image-upload and image-moderation
 * services the Photos screen calls. All state is kept in memory and lost when the process ends.
 *
 * Start: node stubs/server/server.js (or npm start in this folder); listens on 127.0.0.1:$PORT
 * (default 8085). App-level outcomes are HTTP 200 with the body's status (200/400/401/404/422) and
 * message, since the app branches on the body. Authenticated endpoints know the caller by
 * "Authorization: Bearer <token>"; an unknown or missing token gives {status: 401}.
 * Codes the real service would send by e-mail or SMS go to an outbox (printed to stdout and served
 * at GET /_stub/outbox). Test surface: GET /_stub/outbox, GET /_stub/state, POST /_stub/users.
 */
'use strict';
const http = require('http');
const crypto = require('crypto');
const { Server } = require('socket.io');

const HOST = '127.0.0.1';
const PORT = Number(process.env.PORT) || 8085;
const BASE = `http://${HOST}:${PORT}`;
const CODE_TTL_MS = 15 * 60 * 1000;

// ---------------------------------------------------------------------------------------------
// Field names, as the app's models spell them

const BASIC = ['user_account_email_address', 'user_account_user_name', 'user_account_first_name',
  'user_account_last_name', 'user_account_phone_number', 'user_account_gender',
  'user_account_more_about_gender', 'user_account_date_of_birth', 'user_account_physical_address',
  'user_account_profile_picture_url', 'user_account_profile_picture_url_id'];
const APPEARANCE = ['hair_color', 'eye_color', 'height', 'weight', 'body_type', 'ethnicity',
  'body_art', 'consideration'].map((k) => 'user_appearance_' + k);
const LIFESTYLE = ['drinking', 'smoke', 'marital_status', 'have_children', 'number_of_children',
  'have_pets', 'pet_name', 'occupation', 'employment_status', 'living_situation'].map((k) => 'user_lifestyle_' + k);
const BACKGROUND = ['nationality', 'education', 'language', 'english_ability', 'french_ability',
  'religion', 'star_sign'].map((k) => 'user_background_' + k);
const LOCATION = ['country', 'state', 'city'].map((k) => 'user_account_location_' + k);
const PERSONALITY = ['user_favourite_movie', 'user_favourite_music', 'user_favourite_book',
  'user_favourite_food', 'user_hobbies_interest', 'user_physical_appearance_dressing',
  'user_personality_description', 'user_romantic_weekend_description',
  'user_adaptability_to_other_culture'];
const BLOCKS = {
  user_account_appearance_information: APPEARANCE,
  user_account_lifeStyle_information: LIFESTYLE,
  user_account_background_information: BACKGROUND,
  user_account_location_information: LOCATION,
};
// What a profile update may change; e-mail, phone and password are the account's identity and
// change only through sign-up and password reset.
const EDITABLE = [...BASIC.filter((k) => k !== 'user_account_email_address' && k !== 'user_account_phone_number'),
  ...APPEARANCE, ...LIFESTYLE, ...BACKGROUND, ...LOCATION];
const ALL_FIELDS = [...BASIC, ...APPEARANCE, ...LIFESTYLE, ...BACKGROUND, ...LOCATION];

// The interest catalogue seeded on start (served as it is, and the interests are chosen from it).
const INTEREST_NAMES = ['Music', 'Movies', 'Travel', 'Cooking', 'Sports', 'Reading', 'Dancing',
  'Photography', 'Gaming', 'Hiking', 'Art', 'Fitness', 'Fashion', 'Yoga', 'Coffee', 'Pets',
  'Swimming', 'Writing', 'Theatre', 'Camping'];

// ---------------------------------------------------------------------------------------------
// State

const accounts = new Map();      // id -> account
const tokens = new Map();        // access token -> account id
const refreshTokens = new Map(); // refresh token -> account id
const codes = new Map();         // code -> {accountId, purpose, at}
const devices = new Map();       // account id -> device record
const chats = new Map();         // id -> chat
const messages = new Map();      // id -> message
const uploads = new Map();       // id -> {id, public_id, secure_url, data, mime}
const outbox = [], swipes = [], likes = [], dislikes = [], reports = [];
const interests = INTEREST_NAMES.map((name, i) => ({ id: String(i + 1), interest_name_information: name }));

const newId = () => crypto.randomUUID();
const newToken = () => crypto.randomBytes(24).toString('hex');
const nowIso = () => new Date().toISOString();
// "yyyy-MM-dd HH:mm:ss" (UTC), the form the chat screens parse
const chatTime = (d = new Date()) => d.toISOString().slice(0, 19).replace('T', ' ');
const str = (v) => (v === undefined || v === null ? null : String(v).trim());

const checkPassword = (a, password) => !!a.password && a.password === password;

function createAccount({ email, phone, password, registeredWith, verified }) {
  const a = {
    id: newId(), created_at: nowIso(), registered_with: registeredWith, verified, active: true,
    online: false, picture_verified: false, show_gender: null, password: password || null,
    f: {}, personality: { id: newId() }, gallery: [], interests: [], resetVerified: false,
  };
  a.f.user_account_email_address = email || null;
  a.f.user_account_phone_number = phone || null;
  accounts.set(a.id, a);
  return a;
}

function issueTokens(a) {
  const token = newToken(), refreshToken = newToken();
  tokens.set(token, a.id);
  refreshTokens.set(refreshToken, a.id);
  return { userId: a.id, token, refreshToken };
}

const sameEmail = (x, y) => !!x && !!y && x.trim().toLowerCase() === y.trim().toLowerCase();
// Sign-up sends "+<dial><number without leading zeros>", login keeps the zeros as typed
// ("+<dial>0<number>"): a number matches the stored one exactly or with one run of zeros removed.
function samePhone(given, stored) {
  if (!given || !stored) return false;
  const g = given.replace(/[\s-]/g, ''), s = stored.replace(/[\s-]/g, '');
  if (g === s) return true;
  for (let i = 1; i < g.length; i++) {
    if (g[i] !== '0' || g[i - 1] === '0') continue;
    let j = i;
    while (g[j] === '0') j++;
    if (g.slice(0, i) + g.slice(j) === s) return true;
  }
  return false;
}
const findByEmail = (e) => [...accounts.values()].find((a) => sameEmail(e, a.f.user_account_email_address));
const findByPhone = (p) => [...accounts.values()].find((a) => samePhone(p, a.f.user_account_phone_number));
const findByAny = (v) => (v ? accounts.get(v) || findByEmail(v) || findByPhone(v) : undefined);

// ---------------------------------------------------------------------------------------------
// Codes and the outbox (the stand-in for the mail/SMS gateway)

function sendCode(a, purpose) {
  const now = Date.now();
  let code;
  for (const [c, v] of codes) {
    if (now - v.at > CODE_TTL_MS || (v.accountId === a.id && v.purpose === purpose)) codes.delete(c);
  }
  do code = String(crypto.randomInt(0, 10000)).padStart(4, '0'); while (codes.has(code));
  codes.set(code, { accountId: a.id, purpose, at: now });
  const to = a.registered_with === 'sd_phone_number' || !a.f.user_account_email_address
    ? a.f.user_account_phone_number : a.f.user_account_email_address;
  const entry = { to, code, purpose, at: nowIso() };
  outbox.push(entry);
  console.log(`[outbox] ${entry.at} to=${to} purpose=${purpose} code=${code}`);
  return code;
}

// Takes a code of one of the given purposes; answers its account, or undefined.
function takeCode(code, purposes) {
  const v = codes.get(String(code || '').trim());
  if (!v || !purposes.includes(v.purpose)) return undefined;
  codes.delete(String(code).trim());
  if (Date.now() - v.at > CODE_TTL_MS) return undefined;
  return accounts.get(v.accountId);
}

// ---------------------------------------------------------------------------------------------
// Views of an account, as the response models have them

function block(a, keys, unset) {
  return Object.fromEntries(keys.map((k) => [k, a.f[k] ?? unset]));
}
function galleryOf(a, unset) {
  return a.gallery.map((g) => ({ id: g.id, user_account_picture_url: g.url, user_account_picture_url_Id: g.urlId ?? unset,
    user_account_information_Id: a.id }));
}
function personalityOf(a) {
  return { id: a.personality.id, ...Object.fromEntries(PERSONALITY.map((k) => [k, a.personality[k] ?? ''])) };
}

// The own account (LoggedUserDetailsResponse and the other own-profile answers read subsets of it).
function own(a) {
  const v = { status: 200, message: 'Success', id: a.id };
  for (const k of BASIC) v[k] = a.f[k] ?? null;
  Object.assign(v, {
    user_account_password: null,
    user_account_show_gender: a.show_gender,
    user_account_registered_with: a.registered_with,
    user_account_is_verified: a.verified,
    user_account_is_active: a.active,
    user_account_is_locked: false,
    user_account_business_information: null,
    user_account_information_created_at: a.created_at,
    user_account_personality_information: personalityOf(a),
  });
  for (const [name, keys] of Object.entries(BLOCKS)) v[name] = block(a, keys, null);
  v.user_account_device_master_information = devices.get(a.id) || null;
  v.user_account_gallery_information = galleryOf(a, null);
  return v;
}

// Another user's profile (SingleProfileModel): unset text is "None", the value the screens test for.
function profile(a) {
  const v = { status: 200, id: a.id };
  for (const k of BASIC) v[k] = a.f[k] ?? 'None';
  Object.assign(v, {
    user_account_password: null,
    user_account_show_gender: a.show_gender ?? false,
    user_account_is_online: a.online,
    user_account_profile_picture_verified: a.picture_verified,
    user_account_gallery_information: galleryOf(a, 'None'),
  });
  for (const [name, keys] of Object.entries(BLOCKS)) v[name] = block(a, keys, 'None');
  return v;
}

// Applies a profile body: flat keys, or the same keys inside the nested blocks.
function applyProfile(a, body, skipEmpty) {
  const flat = {};
  const walk = (o) => {
    for (const [k, v] of Object.entries(o)) {
      if (v && typeof v === 'object' && !Array.isArray(v)) walk(v);
      else if (!(k in flat)) flat[k] = v;
    }
  };
  walk(body);
  if (flat.user_account_user_name === undefined) flat.user_account_user_name = flat.user_account_user_account_name;
  for (const k of EDITABLE) {
    const v = str(flat[k]);
    // profile creation sends the names it never asks for as "": an unset name keeps it, which
    // marks the profile finished for the login
    if (v === null || (skipEmpty && v === '' && !(/_(first|last)_name$/.test(k) && a.f[k] == null))) continue;
    a.f[k] = v;
  }
  if (typeof flat.user_account_show_gender === 'boolean') a.show_gender = flat.user_account_show_gender;
}

// ---------------------------------------------------------------------------------------------
// Chats

const brief = (id) => {
  const a = accounts.get(id);
  return { id, user_account_first_name: a?.f.user_account_first_name ?? '', user_account_last_name:
    a?.f.user_account_last_name ?? '', user_account_profile_picture_url: a?.f.user_account_profile_picture_url ?? '' };
};
const chatJson = (c) => ({ id: c.id, user_account_information_Id: c.creator, user_chat_title_information: c.title,
  user_chat_information_created_at: c.created_at, user_chat_information_device_updated_at: c.device_updated_at,
  user_chat_information_is_deleted: false });
const messageJson = (m) => ({
  id: m.id, user_chat_message_information_Id: m.chat, user_chat_message_information_to_Id: m.to,
  user_chat_message_information_from_Id: m.from, user_message_content_information: m.content,
  user_message_information_read_for_recipient: m.readForRecipient, user_message_information_read_for_sender: m.readForSender,
  user_message_information_created_at: m.created_at, user_message_information_device_created_at: m.device_created_at,
  user_message_information_deleted_at: '', user_message_information_is_deleted: false,
  user_message_information_is_deleted_for_all: false,
  user_chat_message_information_from: brief(m.from), user_chat_message_information_to: brief(m.to),
});
const messagesOf = (chatId) => [...messages.values()].filter((m) => m.chat === chatId);
const chatsOf = (uid) => [...chats.values()].filter((c) => c.members.includes(uid));
function history(uid) {
  return chatsOf(uid).sort((x, y) => (y.updated < x.updated ? -1 : 1))
    .map((c) => ({ ...chatJson(c), user_message_information: messagesOf(c.id).map(messageJson) }));
}
const findChatBetween = (x, y) => [...chats.values()].find((c) => c.members.includes(x) && c.members.includes(y));
const findChatByTitle = (t) => (t ? [...chats.values()].find((c) => c.title === t) : undefined);

// ---------------------------------------------------------------------------------------------
// REST endpoints

const ok = (extra = {}) => ({ status: 200, message: 'Success', ...extra });
const fail = (status, message, extra = {}) => ({ status, message, ...extra });

const routes = [];
const route = (method, path, auth, handler) =>
  routes.push({ method, re: new RegExp('^/' + path.replace(/\{\w+\}/g, '([^/]+)') + '$'), auth, handler });

// Sign-up
route('POST', 'sd_create_user_account_information', false, ({ body }) => {
  const withPhone = body.sd_account_sign_up_with === 'sd_phone_number';
  const email = str(body.user_account_email_address), phone = str(body.user_account_phone_number);
  const password = body.user_account_password ? String(body.user_account_password) : '';
  let a;
  if (withPhone) {
    if (!phone || !/^\+?\d{6,15}$/.test(phone)) return fail(422, 'Provide a valid phone number');
    if (findByPhone(phone)) return fail(400, 'Phone number already exists');
    a = createAccount({ phone, registeredWith: 'sd_phone_number', verified: false });
  } else {
    if (!email || !/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(email)) return fail(400, 'Provide a valid email address');
    if (!password) return fail(400, 'Provide a password');
    if (findByEmail(email)) return fail(400, 'Email address already exists');
    a = createAccount({ email, password, registeredWith: 'sd_email_address', verified: false });
  }
  sendCode(a, 'verification');
  return ok({ message: 'Account created, verification code sent', id: a.id,
    user_account_email_address: a.f.user_account_email_address, user_account_phone_number: a.f.user_account_phone_number,
    user_is_verified: false, user_account_registered_with: a.registered_with });
});

// Code check: a sign-up verification code or a phone login code, found by the code alone
route('POST', 'sd_create_user_account_verification_information', false, ({ body }) => {
  const v = codes.get(String(body.user_account_verification_code || '').trim());
  const a = takeCode(body.user_account_verification_code, ['verification', 'login']);
  if (!a) return fail(400, 'Invalid or expired code');
  if (v.purpose === 'verification') a.verified = true;
  return ok({ message: 'Code verified', ...issueTokens(a) });
});

// Resend: the callers put an e-mail, a phone number or an account id into the e-mail key
route('POST', 'sd_create_user_account_resend_one_time_password_information', false, ({ body }) => {
  const a = findByAny(str(body.user_account_email_address));
  if (!a) return fail(404, 'User does not exist');
  sendCode(a, a.verified ? 'login' : 'verification');
  return ok({ message: 'Code sent', id: a.id, user_account_email_address: a.f.user_account_email_address });
});

// Login, by e-mail and password, or by phone number (then an SMS code goes to the code check)
route('POST', 'sd_create_user_account_login_information', false, ({ body }) => {
  if (body.sd_login_with === 'sd_phone_number') {
    const a = findByPhone(str(body.user_account_phone_number));
    if (!a) return fail(404, 'User does not exist');
    if (!a.verified) return fail(401, 'Account not verified', { id: a.id });
    sendCode(a, 'login');
    return ok({ message: 'Login code sent', id: a.id });
  }
  const a = findByEmail(str(body.user_account_email_address));
  if (!a) return fail(404, 'User does not exist');
  if (!checkPassword(a, body.user_account_password)) return fail(400, 'Wrong email or password');
  if (!a.verified) return fail(401, 'Account not verified', { userId: a.id });
  return ok({ message: 'Logged in', ...issueTokens(a) });
});

// Refresh: the refresh token in the path answers a new pair; the old refresh token is spent
route('POST', 'sd_refresh_token_information/{token}', false, ({ params }) => {
  const id = refreshTokens.get(params[0]);
  const a = id && accounts.get(id);
  if (!a) return fail(404, 'Refresh token not found');
  refreshTokens.delete(params[0]);
  return ok({ message: 'Token refreshed', ...issueTokens(a) });
});

// Own details, another user's profile
route('GET', 'sd_get_user_account_profile_information', true, ({ me }) => own(me));
route('GET', 'sd_get_user_account_profile_information/{id}', true, ({ params }) => {
  const a = accounts.get(params[0]);
  return a ? profile(a) : fail(404, 'User does not exist');
});

// Device token
route('POST', 'sd_create_update_device_information', true, ({ me, body }) => {
  const token = str(body.user_account_device_token_information);
  if (!token) return fail(400, 'Provide a device token');
  const d = devices.get(me.id) || { id: newId(), user_account_master_information_Id: me.id };
  d.user_account_device_token_information = token;
  devices.set(me.id, d);
  return ok({ message: 'Device information saved' });
});

// Reset code, its check, resend, new password
const resetTarget = (body) => (body.sd_reset_code_with === 'sd_phone_number'
  ? findByPhone(str(body.user_account_phone_number)) : findByEmail(str(body.user_account_email_address)));
route('POST', 'sd_create_user_account_password_reset_code_information', false, ({ body }) => {
  const a = resetTarget(body);
  if (!a) return fail(404, 'User does not exist');
  sendCode(a, 'password_reset');
  return ok({ message: 'Reset code sent', id: a.id, user_account_email_address: a.f.user_account_email_address });
});
route('POST', 'sd_create_password_reset_code_verification_information', false, ({ body }) => {
  const a = takeCode(body.user_account_password_reset_code, ['password_reset']);
  if (!a) return fail(400, 'Invalid or expired code');
  a.resetVerified = true;
  return ok({ message: 'Code verified' });
});
route('POST', 'sd_create_user_account_resend_reset_code_information', false, ({ body }) => {
  const a = (body.id && accounts.get(String(body.id))) || resetTarget(body);
  if (!a) return fail(404, 'User does not exist');
  sendCode(a, 'password_reset');
  return ok({ message: 'Code sent' });
});
route('POST', 'sd_create_user_account_new_password_information/{id}', false, ({ params, body }) => {
  const a = accounts.get(params[0]);
  if (!a) return fail(404, 'User does not exist');
  if (!a.resetVerified) return fail(401, 'Reset code not verified');
  if (!body.user_account_password) return fail(400, 'Provide a password');
  a.password = String(body.user_account_password);
  a.resetVerified = false;
  return { ...own(a), message: 'Password updated' };
});

// Basic profile (values come from the app's stored details, where "" means not collected)
route('PATCH', 'sd_update_user_account_information', true, ({ me, body }) => {
  applyProfile(me, body, true);
  return { ...own(me), message: 'Profile updated' };
});

// Gallery: replaces the pictures; the first becomes the profile picture if there is none
route('POST', 'sd_update_user_account_gallery_information', true, ({ me, body }) => {
  const list = Array.isArray(body.user_gallery_information) ? body.user_gallery_information : [];
  const pics = list.filter((g) => g && str(g.user_account_media_url));
  if (!pics.length || pics.length !== list.length) return fail(400, 'Provide the picture urls');
  me.gallery = pics.map((g) => ({ id: newId(), url: str(g.user_account_media_url), urlId: str(g.user_account_media_url_Id) }));
  if (!me.f.user_account_profile_picture_url) {
    me.f.user_account_profile_picture_url = me.gallery[0].url;
    me.f.user_account_profile_picture_url_id = me.gallery[0].urlId;
  }
  return { ...own(me), message: 'Gallery updated' };
});

// Interests: the catalogue, the choice, the own interests
route('GET', 'sd_get_all_interest_information', true, () => ok({ user_account_interest_information: interests }));
route('POST', 'sd_create_update_user_interest_information', true, ({ me, body }) => {
  const ids = Array.isArray(body.interest_Ids) ? [...new Set(body.interest_Ids.map(String))] : [];
  if (!ids.length) return fail(400, 'Select at least one interest');
  if (ids.some((id) => !interests.find((i) => i.id === id))) return fail(400, 'Unknown interest');
  me.interests = ids;
  return ok({ message: 'Interests saved' });
});
route('GET', 'sd_get_user_account_interest_information', true, ({ me }) =>
  ok({ user_account_interest_information: interests.filter((i) => me.interests.includes(i.id)) }));

// Nearby profiles: the other active accounts with a finished profile (a first name, empty
// or not)
const others = ({ me }) => ok({ profile: [...accounts.values()]
  .filter((a) => a.id !== me.id && a.active && a.f.user_account_first_name != null).map(profile) });
route('GET', 'sd_get_near_by_user_account_profiles_information', true, others);

// Swipe, like, dislike, report: recorded against an existing other account
function onOther(handler) {
  return (ctx) => {
    const other = accounts.get(ctx.params[0]);
    if (!other) return fail(404, 'User does not exist');
    if (other.id === ctx.me.id) return fail(400, 'Not allowed on your own account');
    return handler(ctx, other);
  };
}
route('POST', 'sd_create_user_account_swipe_information/{id}', true, onOther(({ me, body }, other) => {
  const right = body.user_account_information_swipe_right;
  if (typeof right !== 'boolean') return fail(400, 'Provide user_account_information_swipe_right');
  swipes.push({ id: newId(), from: me.id, to: other.id, right, at: nowIso() });
  return ok({ message: 'Swipe saved' });
}));
route('POST', 'sd_create_user_account_liked_information/{id}', true, onOther(({ me }, other) => {
  likes.push({ id: newId(), from: me.id, to: other.id, at: nowIso() });
  return ok({ message: 'Like saved' });
}));
route('POST', 'sd_create_user_account_disliked_information/{id}', true, onOther(({ me }, other) => {
  dislikes.push({ id: newId(), from: me.id, to: other.id, at: nowIso() });
  return ok({ message: 'Dislike saved' });
}));
route('POST', 'sd_create_user_account_reported_information/{id}', true, onOther(({ me, body }, other) => {
  reports.push({ id: newId(), from: me.id, to: other.id, report_reason_information: str(body.report_reason_information) ?? '',
    report_reason_location_information: str(body.report_reason_location_information) ?? '',
    report_reason_more_information: str(body.report_reason_more_information) ?? '', at: nowIso() });
  return ok({ message: 'Report submitted' });
}));

// Personality, its update (answered as the own details, which hold it)
route('GET', 'sd_get_user_account_personality_information', true, ({ me }) => ok(personalityOf(me)));
route('POST', 'sd_create_update_user_account_personality_information', true, ({ me, body }) => {
  for (const k of PERSONALITY) if (body[k] !== undefined && body[k] !== null) me.personality[k] = String(body[k]).trim();
  return { ...own(me), message: 'Personality saved' };
});

// Profile details (an edit form: every value sent is applied, "" clears)
route('POST', 'sd_update_user_account_profile_information', true, ({ me, body }) => {
  applyProfile(me, body, false);
  return { ...own(me), message: 'Profile updated' };
});

// Inactivation
route('POST', 'sd_update_user_account_information_to_inactive', true, ({ me }) => {
  me.active = false;
  return ok({ message: 'Account inactivated' });
});

// Chat read mark, message read mark: the caller's side of the read flags
function markRead(m, uid) {
  if (m.to === uid) m.readForRecipient = true;
  if (m.from === uid) m.readForSender = true;
}
route('POST', 'sd_update_user_account_chat_information/{id}', true, ({ me, params }) => {
  const c = chats.get(params[0]);
  if (!c || !c.members.includes(me.id)) return fail(404, 'Chat does not exist');
  messagesOf(c.id).forEach((m) => markRead(m, me.id));
  return ok({ message: 'Chat updated' });
});
route('POST', 'sd_update_user_account_message_information/{id}', true, ({ me, params }) => {
  const m = messages.get(params[0]);
  if (!m || (m.to !== me.id && m.from !== me.id)) return fail(404, 'Message does not exist');
  markRead(m, me.id);
  return ok({ message: 'Message updated' });
});

// ---------------------------------------------------------------------------------------------
// Test/dev surface

function stubState() {
  return {
    accounts: [...accounts.values()].map((a) => ({ ...own(a), status: undefined, message: undefined,
      user_account_is_online: a.online, user_account_profile_picture_verified: a.picture_verified, interest_Ids: a.interests })),
    swipes, likes, dislikes, reports,
    chats: [...chats.values()].map((c) => ({ ...chatJson(c), members: c.members })),
    messages: [...messages.values()].map(messageJson),
    devices: [...devices.values()],
    uploads: [...uploads.values()].map(({ data, mime, ...u }) => u),
  };
}

// POST /_stub/users: a verified account with the given profile. Keys are the app's own
// (user_account_first_name, user_appearance_hair_color, ...) or short forms (email, phone,
// password, first_name, last_name, gender, date_of_birth, hair_color, occupation, city, ...),
// plus is_active, is_online, show_gender, picture_verified, gallery (urls), interest_Ids, personality.
function stubUser(body) {
  const email = str(body.email ?? body.user_account_email_address);
  const phone = str(body.phone ?? body.user_account_phone_number);
  if (email && findByEmail(email)) return [400, { message: 'Email address already exists' }];
  if (phone && findByPhone(phone)) return [400, { message: 'Phone number already exists' }];
  const a = createAccount({ email, phone, password: body.password ?? body.user_account_password,
    registeredWith: email || !phone ? 'sd_email_address' : 'sd_phone_number', verified: true });
  const fields = {};
  for (const [k, v] of Object.entries(body)) {
    const key = ALL_FIELDS.includes(k) ? k : ['user_account_', 'user_appearance_', 'user_lifestyle_',
      'user_background_', 'user_account_location_'].map((p) => p + k).find((n) => ALL_FIELDS.includes(n));
    if (key && v !== null && typeof v !== 'object') fields[key] = v;
  }
  applyProfile(a, fields, true);
  if (typeof body.is_active === 'boolean') a.active = body.is_active;
  if (typeof body.is_online === 'boolean') a.online = body.is_online;
  if (typeof body.show_gender === 'boolean') a.show_gender = body.show_gender;
  if (typeof body.picture_verified === 'boolean') a.picture_verified = body.picture_verified;
  if (Array.isArray(body.gallery)) {
    a.gallery = body.gallery.map((g) => (typeof g === 'string' ? { url: g } : { url: g.url, urlId: g.id }))
      .map((g) => ({ id: newId(), url: g.url, urlId: g.urlId ?? null }));
    if (a.gallery.length && !a.f.user_account_profile_picture_url) a.f.user_account_profile_picture_url = a.gallery[0].url;
  }
  if (Array.isArray(body.interest_Ids)) a.interests = body.interest_Ids.map(String);
  if (body.personality && typeof body.personality === 'object') {
    for (const k of PERSONALITY) if (body.personality[k] != null) a.personality[k] = String(body.personality[k]);
  }
  const { token, refreshToken } = issueTokens(a);
  return [200, { id: a.id, token, refreshToken }];
}

// ---------------------------------------------------------------------------------------------
// Image stand-ins for the Photos screen

// multipart/form-data: answers {name: string | {data, filename, type}}, or null if unreadable.
function parseMultipart(buf, contentType) {
  const m = /boundary=(?:"([^"]+)"|([^;\s]+))/i.exec(contentType || '');
  if (!m) return null;
  const delim = Buffer.from('--' + (m[1] || m[2]));
  const parts = {};
  let pos = buf.indexOf(delim);
  if (pos < 0) return null;
  for (;;) {
    pos += delim.length;
    if (buf.slice(pos, pos + 2).toString() === '--') return parts;
    pos = buf.indexOf('\r\n', pos) + 2;
    const headEnd = buf.indexOf('\r\n\r\n', pos);
    if (pos < 2 || headEnd < 0) return null;
    const head = buf.slice(pos, headEnd).toString('utf8');
    const end = buf.indexOf(Buffer.concat([Buffer.from('\r\n'), delim]), headEnd + 4);
    if (end < 0) return null;
    const data = buf.slice(headEnd + 4, end);
    const name = /\bname="([^"]*)"/i.exec(head)?.[1];
    const filename = /\bfilename="([^"]*)"/i.exec(head)?.[1];
    const type = /^content-type:\s*(.+)$/im.exec(head)?.[1].trim();
    if (name !== undefined) parts[name] = filename !== undefined ? { data, filename, type } : data.toString('utf8');
    pos = end + 2;
  }
}

function upload(req, buf) {
  const parts = parseMultipart(buf, req.headers['content-type']);
  if (!parts) return [400, { error: { message: 'Expected a multipart/form-data body' } }];
  const file = parts.file;
  if (!file || typeof file === 'string' || !file.data.length) return [400, { error: { message: 'Missing required parameter - file' } }];
  const id = crypto.randomBytes(10).toString('hex');
  const folder = String(parts.folder || '').replace(/^\/+|\/+$/g, '');
  const u = { public_id: folder ? `${folder}/${id}` : id, secure_url: `${BASE}/uploads/${id}` };
  uploads.set(id, { id, ...u, data: file.data, mime: file.type });
  return [200, u];
}

// The image-moderation check: a plain stand-in that rates every picture as safe (low scores).
function moderation(query) {
  const url = query.get('url');
  if (!url) return { status: 'failure' };
  return { status: 'success', nudity: { sexual_activity: 0.001, sexual_display: 0.001, erotica: 0.001, suggestive: 0.005 } };
}

// ---------------------------------------------------------------------------------------------
// HTTP

function send(res, code, body) {
  const data = Buffer.from(JSON.stringify(body));
  res.writeHead(code, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': data.length });
  res.end(data);
}

function handle(req, res, buf) {
  const url = new URL(req.url, BASE);
  const path = url.pathname;
  if (req.method === 'GET' && path === '/_stub/outbox') return send(res, 200, outbox);
  if (req.method === 'GET' && path === '/_stub/state') return send(res, 200, stubState());
  if (req.method === 'GET' && path === '/1.0/check.json') return send(res, 200, moderation(url.searchParams));
  if (req.method === 'POST' && /^\/v1_1\/[^/]+\/image\/upload$/.test(path)) return send(res, ...upload(req, buf));
  const up = req.method === 'GET' && /^\/uploads\/([0-9a-f]+)$/.exec(path);
  if (up) {
    const u = uploads.get(up[1]);
    if (!u) return send(res, 404, { error: { message: 'Resource not found' } });
    res.writeHead(200, { 'Content-Type': u.mime || 'application/octet-stream', 'Content-Length': u.data.length });
    return res.end(u.data);
  }

  let body = {};
  if (buf.length) {
    try { body = JSON.parse(buf.toString('utf8')); } catch { return send(res, 200, fail(400, 'Invalid JSON body')); }
    if (!body || typeof body !== 'object' || Array.isArray(body)) body = {};
  }
  if (req.method === 'POST' && path === '/_stub/users') return send(res, ...stubUser(body));

  for (const r of routes) {
    const m = r.method === req.method && r.re.exec(path);
    if (!m) continue;
    const ctx = { body, params: m.slice(1).map(decodeURIComponent) };
    if (r.auth) {
      const t = /^Bearer\s+(\S+)$/i.exec(req.headers.authorization || '');
      ctx.me = t && accounts.get(tokens.get(t[1]));
      if (!ctx.me) return send(res, 200, fail(401, 'Unauthorized: unknown or missing token'));
    }
    return send(res, 200, r.handler(ctx));
  }
  send(res, 404, fail(404, `No route ${req.method} ${path}`));
}

const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    try { handle(req, res, Buffer.concat(chunks)); } catch (e) {
      console.error(e);
      send(res, 500, fail(500, 'Server error'));
    }
  });
});

// ---------------------------------------------------------------------------------------------
// socket.io

const io = new Server(server, { cors: { origin: '*' } });
const room = (uid) => 'user:' + uid;
const pushHistory = (uid) => io.to(room(uid)).emit('chat_history', history(uid));

function adopt(socket, uid) {
  if (socket.data.uid || !accounts.has(uid)) return;
  socket.data.uid = uid;
  socket.join(room(uid));
}

io.on('connection', (socket) => {
  const uid = String(socket.handshake.query.userId || '');
  adopt(socket, uid);
  const me = brief(socket.data.uid || '');
  socket.emit('transfer_init', { user_chat_message_information_to: me, user_chat_message_information_from: me,
    user_chat_message_information_to_Id: me.id });
  socket.emit('connected');
  if (socket.data.uid) socket.emit('chat_history', history(socket.data.uid));

  socket.on('goonline', (data) => {
    adopt(socket, String(data?.user_account_Id || ''));
    const a = accounts.get(socket.data.uid);
    if (!a) return;
    a.online = true;
    socket.emit('chat_history', history(a.id));
  });

  socket.on('send_message', (data) => {
    const from = socket.data.uid || String(data?.user_sending_Id || '');
    const to = String(data?.user_to_receive_Id || '');
    const content = str(data?.user_message_content_information);
    if (!accounts.has(from) || !accounts.has(to) || from === to || !content) return;
    const stamp = (v) => (/^\d{4}-\d\d-\d\d \d\d:\d\d:\d\d$/.test(v || '') ? v : chatTime());
    let c = findChatByTitle(str(data.chat_title_information));
    if (!c || !c.members.includes(from) || !c.members.includes(to)) c = findChatBetween(from, to);
    if (!c) {
      c = { id: newId(), title: 'chat_' + crypto.randomBytes(8).toString('hex'), creator: from, members: [from, to],
        created_at: chatTime(), device_updated_at: stamp(data.user_chat_information_device_updated_at) };
      chats.set(c.id, c);
    }
    c.updated = nowIso();
    c.device_updated_at = stamp(data.user_chat_information_device_updated_at);
    const m = { id: newId(), chat: c.id, from, to, content, readForRecipient: false, readForSender: true,
      created_at: chatTime(), device_created_at: stamp(data.user_message_information_device_created_at) };
    messages.set(m.id, m);
    io.to(room(from)).to(room(to)).emit('receive_message', { chat_contents: chatJson(c), message_contents: messageJson(m) });
    pushHistory(from);
    pushHistory(to);
  });

  socket.on('typing', (data) => {
    const from = socket.data.uid || String(data?.user_account_Id || '');
    const c = findChatByTitle(str(data?.chat_title));
    if (!c || !c.members.includes(from)) return;
    const typing = data?.typing_status?.typing;
    const other = c.members.find((id) => id !== from);
    io.to(room(other)).emit('display', { typing: String(typing === undefined ? true : typing) });
  });

  socket.on('disconnect', () => {
    const a = accounts.get(socket.data.uid);
    if (a && !io.sockets.adapter.rooms.get(room(a.id))?.size) a.online = false;
  });
});

server.listen(PORT, HOST, () => console.log(`stub server listening on ${BASE}`));
